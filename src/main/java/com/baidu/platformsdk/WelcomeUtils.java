/*
 * Shows the welcome toast after login, built from the bdp_account_welcome string resource.
 */
package com.baidu.platformsdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 登录后的欢迎提示。
 */
public class WelcomeUtils {

    /**
     * Toasts "欢迎，name"; nothing without a user.
     */
    public static void show(Context context, BDPlatformUser user) {
        if (context == null || user == null) {
            return;
        }
        // An empty display name falls back to the account name; when both are empty, no toast is
        // shown.
        String name = TextUtils.isEmpty(user.getDisplayName()) ? user.getBaiduAccountName() : user.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ToastUtil.show(context, context.getString(ResourceIds.getStringId(context, "bdp_account_welcome"), name));
    }
}
