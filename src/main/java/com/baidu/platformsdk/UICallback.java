/*
 * Wraps an ICallback so that its result is always posted to the main looper, whichever thread
 * calls onCallback.
 */
package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers a callback on the main thread. A null callback is allowed; then nothing is called.
 */
public class UICallback<T> implements ICallback<T> {

    private final ICallback<T> callback;

    private UICallback(ICallback<T> callback) {
        this.callback = callback;
    }

    public static <T> ICallback<T> wrap(ICallback<T> callback) {
        return new UICallback<T>(callback);
    }

    @Override
    public void onCallback(final int resultCode, final String resultDesc, final T result) {
        if (callback == null) {
            return;
        }
        // A new Handler is posted to every time, even on the main thread, so delivery always waits
        // until the current message finishes. The three arguments are captured as finals for that
        // later run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(resultCode, resultDesc, result);
            }
        });
    }
}
