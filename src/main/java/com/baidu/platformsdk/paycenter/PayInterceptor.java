/*
 * Two static helpers around a channel payment: a network gate that shows its own error dialog, and
 * a stats event named after the channel.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.utils.NetworkChecker;
import com.baidu.platformsdk.utils.StatHelper;

/**
 * Checks made before a channel payment starts, and the record of the channel used.
 */
public class PayInterceptor {

    /**
     * True when the payment must not start: without a network the tip is shown instead.
     */
    public static boolean intercept(Context context, TopLevelPayChannel channel) {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            // The dialog is shown here, so callers that get true only need to stop.
            DialogUtils.showNetworkError(context);
            return true;
        }
        return false;
    }

    public static void recordPayChannel(Activity activity, TopLevelPayChannel channel) {
        // The event name is "pay_" plus the channel's name, e.g. "pay_GameCardPay".
        StatHelper.getInstance(activity).onEvent("pay_" + channel.getName());
    }
}
