/*
 * Shows short toasts from any thread, posting to the main looper when called off the main thread.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    /** Shows a short toast; from another thread it is posted to the main thread. */
    public static void show(final Context context, final String text) {
        // A null context or text shows nothing.
        if (context == null || text == null) {
            return;
        }
        // On the main thread the toast shows at once. Elsewhere a Handler on the main looper runs
        // it later, which is why context and text are final for the inner class.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
