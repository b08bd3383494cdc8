/*
 * Reports the installed versions of the pay plugin and of WeChat, opens the plugin download, and
 * starts a payment in the plugin app. pay registers a one-shot broadcast receiver on the activity
 * before it launches the plugin. On the first ACTION_RESULT the receiver unregisters itself and
 * hands the code and message to the callback. If the plugin cannot be launched, the receiver is
 * removed at once and the callback gets CODE_FAIL.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * Hands WeChat wallet orders to the WeChat pay plugin app. The plugin answers with the broadcast
 * ACTION_RESULT (extras ResultCode, ResultMsg); WeChat itself pays inside the plugin.
 */
public class WxPayHelper {

    /** Version of the plugin interface this SDK speaks. */
    static final int SDK_VERSION = 1;

    /**
     * pay targets this package, and getVersionInfo reads its version.
     */
    static final String PLUGIN_PACKAGE = "com.baidu.platformsdk.wxplugin";

    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    static final String ACTION_PAY = "com.baidu.platformsdk.wxplugin.PAY";

    public static final String ACTION_RESULT = "com.baidu.platformsdk.wxpay.RESULT";

    /**
     * Same value as the fail code in WxPayCallback; also the default when a result broadcast
     * carries no code.
     */
    public static final int CODE_FAIL = 2;

    public static WxVersionInfo getVersionInfo(Context context) {
        return new WxVersionInfo(SDK_VERSION, versionOf(context, PLUGIN_PACKAGE), versionOf(context, WEIXIN_PACKAGE));
    }

    private static int versionOf(Context context, String packageName) {
        try {
            // versionCode of the installed package, which feeds WxVersionInfo.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives 0, the value WxVersionInfo treats as not
            // installed.
            return 0;
        }
    }

    /**
     * The plugin comes as a file from the server; the system downloads and installs it.
     */
    public static void downloadPlugin(Context context, int upgradeVersion, String upgradeUrl, WxPayCallback callback) {
        Logger.debug(WxPayHelper.class, "plugin " + upgradeVersion + " from " + upgradeUrl);
        // Any app that handles the URL may open it. The 0 passed to the callback only means an
        // activity was started, not that the plugin got installed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            callback.onResult(0, "");
        } catch (ActivityNotFoundException e) {
            // No app handles the URL: CODE_FAIL with the exception text, or "null" if the
            // exception has none.
            callback.onResult(CODE_FAIL, String.valueOf(e.getMessage()));
        }
    }

    public static void pay(final Activity activity, String parameter, final WxPayCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first means the receiver handles exactly one result; later
                // broadcasts do not reach the callback.
                activity.unregisterReceiver(this);
                // A broadcast without ResultCode counts as failure; ResultMsg may be null.
                callback.onResult(intent.getIntExtra("ResultCode", CODE_FAIL), intent.getStringExtra("ResultMsg"));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_RESULT);
        // the answer comes from the plugin app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, a receiver registered at run time must declare whether it is
            // exported. Exported lets the plugin, a separate app, deliver the result.
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(ACTION_PAY);
        // setPackage limits the pay intent to the plugin package, so no other app receives the
        // order.
        intent.setPackage(PLUGIN_PACKAGE);
        intent.putExtra("Parameter", parameter);
        // Tells the plugin which action to broadcast back; it matches the filter registered above.
        intent.putExtra("ResultAction", ACTION_RESULT);
        intent.putExtra("CallerPackage", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The receiver was registered before the launch, so it is removed here; otherwise it
            // would stay registered on the activity.
            activity.unregisterReceiver(receiver);
            // The message is the localized not-installed text, or "" if that string resource is
            // missing.
            callback.onResult(CODE_FAIL, ResourceHelper.getString(activity, "bdp_paycenter_weixin_app_not_installed"));
        }
    }
}
