/*
 * Borrows the controller of the last notice view made; with none made yet it has no controller and
 * stays hidden.
 */
package com.baidu.platformsdk.pay.cashier.activity;

import android.content.Context;

/**
 * The activity strip of a pay screen that has no controller of its own: it shows the
 * activities of the current cashier notice view.
 */
public class NoticeBarView extends ActivityNoticeView {

    public NoticeBarView(Context context) {
        super(context, current == null ? null : current.controller);
    }
}
