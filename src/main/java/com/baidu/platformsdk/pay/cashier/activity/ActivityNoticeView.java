/*
 * A text view listing the activity messages from a CashierActivityController, one per line, that
 * hides itself while the list is empty.
 */
package com.baidu.platformsdk.pay.cashier.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.platformsdk.paycenter.ActivityEntry;

/**
 * A strip with the messages of the cashier's activities; hidden while there are none. The last
 * one made is kept in current until its page is destroyed.
 */
public class ActivityNoticeView extends TextView {

    /**
     * Every new notice view, subclasses included, replaces it; NoticeBarView reads its controller
     * from here.
     */
    public static ActivityNoticeView current;

    final CashierActivityController controller;

    public ActivityNoticeView(Context context, CashierActivityController controller) {
        super(context);
        this.controller = controller;
        setTextColor(Color.rgb(0xff, 0x33, 0x00));
        if (controller != null) {
            // Registered so that a finished load calls refresh on this view.
            controller.addView(this);
        }
        current = this;
        refresh();
    }

    public void refresh() {
        StringBuilder text = new StringBuilder();
        if (controller != null) {
            // Messages A and B, for example, give the text A, a newline, then B.
            for (ActivityEntry entry : controller.getActivities()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(entry.getMessage());
            }
        }
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
