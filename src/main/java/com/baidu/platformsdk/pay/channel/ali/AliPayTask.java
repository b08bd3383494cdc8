/*
 * Opens the AliPay wallet with an order and turns its reply into a PayResult for the callback. The
 * steps run in order: check that the wallet is installed, show a loading message, register a
 * one-shot receiver for AliPayActivity's action, then start a VIEW intent pinned to the wallet
 * package. The receiver is registered before the wallet opens so that its reply broadcast can be
 * caught. Both failure paths report PayResult.fail with the same not-installed message.
 */
package com.baidu.platformsdk.pay.channel.ali;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.baidu.platformsdk.paycenter.PayResult;
import com.baidu.platformsdk.paycenter.PayTaskCallback;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.PackageUtil;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * Hands an AliPay order to the wallet app. The wallet comes back through AliPayActivity, whose
 * broadcast carries the answer.
 */
public class AliPayTask {

    static final String WALLET_PACKAGE = "com.eg.android.AlipayGphone";

    private static final String PAY_URL_PREFIX = "alipays://platformapi/startapp?orderInfo=";

    public static void pay(final Activity activity, String payInfo, final PayTaskCallback<String> callback) {
        if (!PackageUtil.isInstalled(activity, WALLET_PACKAGE)) {
            callback.onResult(PayResult.fail,
                    ResourceHelper.getString(activity, "bdp_paycenter_alifast_confirm_not_installed"));
            return;
        }
        callback.onShowLoading(ResourceHelper.getString(activity, "bdp_payflow_wallet_opening"));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself first, so only the first broadcast reaches the
                // callback.
                activity.unregisterReceiver(this);
                PayResult status = (PayResult) intent.getSerializableExtra(AliPayActivity.RESULT_STATUS_KEY);
                // A broadcast without a status is reported as submit with an empty message, not as
                // a failure.
                callback.onResult(status == null ? PayResult.submit : status, "");
            }
        };
        IntentFilter filter = new IntentFilter(AliPayActivity.ACTION);
        ActivityUtils.registerOwnReceiver(activity, receiver, filter);
        // payInfo is encoded as a whole before it is appended, so its own separators stay inside
        // the orderInfo value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAY_URL_PREFIX + Uri.encode(payInfo)));
        // Pinning the package means only the wallet can handle the intent. If it can't,
        // startActivity throws and the catch below runs.
        intent.setPackage(WALLET_PACKAGE);
        try {
            activity.startActivity(intent);
            // Loading is hidden as soon as the wallet opens; the result arrives later through the
            // receiver.
            callback.onHideLoading();
        } catch (ActivityNotFoundException e) {
            // The receiver is removed here so it does not stay registered when the wallet never
            // opened.
            activity.unregisterReceiver(receiver);
            callback.onHideLoading();
            callback.onResult(PayResult.fail,
                    ResourceHelper.getString(activity, "bdp_paycenter_alifast_confirm_not_installed"));
        }
    }
}
