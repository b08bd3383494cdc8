/*
 * The cashier's notice strip; setEnabledState disables it and draws it at half opacity, or
 * restores full opacity.
 */
package com.baidu.platformsdk.pay.cashier.activity;

import android.app.Activity;

/**
 * The activity strip in the cashier page's header; it is dimmed while a sub-page is shown.
 */
public class CashierActivityView extends ActivityNoticeView {

    public CashierActivityView(Activity activity, CashierActivityController controller) {
        super(activity, controller);
    }

    public void setEnabledState(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
