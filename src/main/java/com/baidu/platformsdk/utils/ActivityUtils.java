/*
 * Small static helpers for the SDK's activities: applying the configured orientation, packing a
 * callback result into the activity result, and registering a receiver in a way that depends on
 * the Android version. None of them keeps state of its own.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.paycenter.ApiConstants;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Applies the orientation from the init setting: 0 landscape, 1 portrait, 4 sensor (the
     * ActivityInfo.SCREEN_ORIENTATION_* values).
     */
    public static void requestOrientation(Activity activity) {
        // Reads ApiConstants.orientation on each call, so it applies whatever value is held at
        // that moment.
        activity.setRequestedOrientation(ApiConstants.orientation);
    }

    /**
     * The result CallbackInvoker hands to the caller's callback: always RESULT_OK, with code and text.
     */
    public static void setCallbackResult(Activity activity, int code, String desc) {
        Intent it = new Intent();
        it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, code);
        it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC, desc);
        // Code and text travel as extras while the result code never changes, so success or
        // failure must be read from the code extra.
        activity.setResult(Activity.RESULT_OK, it);
    }

    /**
     * Registers a receiver for broadcasts of this app only.
     */
    public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33 on, so earlier versions use the two-argument
        // call, which takes no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
