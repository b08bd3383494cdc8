/*
 * One-shot background call: start() posts the callable to TaskRunner and reports its outcome to
 * the optional callback on that worker thread.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.ICallback;

import java.util.concurrent.Callable;

/**
 * Runs a Callable on a worker thread. The callback, if any, gets (0, "", value) or, when the
 * callable throws, (-1, message, null).
 */
public class AsyncCall<T> {

    private final Callable<T> callable;
    private final ICallback<T> callback;

    public AsyncCall(Callable<T> callable, ICallback<T> callback) {
        this.callable = callable;
        this.callback = callback;
    }

    public void start() {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                T value;
                try {
                    // Only Exception is caught; an Error thrown by the callable reaches neither
                    // branch of the callback.
                    value = callable.call();
                } catch (Exception e) {
                    if (callback != null) {
                        // A null message becomes the text "null" through String.valueOf. The
                        // return keeps the callback from also firing with success.
                        callback.onCallback(-1, String.valueOf(e.getMessage()), null);
                    }
                    return;
                }
                if (callback != null) {
                    // A null value is still reported as success with code 0.
                    callback.onCallback(0, "", value);
                }
            }
        });
    }
}
