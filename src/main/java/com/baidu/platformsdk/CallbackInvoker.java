/*
 * Launches a target Activity for a result and routes that result back to one ICallback.
 * startActivityForResult copies the caller's extras into the launch intent and tags it with a
 * fresh request code from a class-wide counter. onActivityResult then claims only results carrying
 * this instance's latest code, unpacks the code, description and Parcelable stored under the three
 * key constants, and delivers them once.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 路由和回调。
 */
public class CallbackInvoker implements AssistInvoker {

    /**
     * These keys are shared with the Activities that produce results, such as ConcertActivity,
     * BindPhoneActivity and CashierDeskActivity.
     */
    public static final String INTENT_KEY_CALLBACK_RESULT_CODE = "intent_key_callback_result_code";
    public static final String INTENT_KEY_CALLBACK_RESULT_DESC = "intent_key_callback_result_desc";
    public static final String INTENT_KEY_CALLBACK_EXTRADATA = "intent_key_callback_extradata";

    private ICallback callback;
    private Class<?> activityClass;
    /**
     * Stays 0 until startActivityForResult assigns a code.
     */
    private int requestCode;

    /**
     * Static and shared by all instances; the pre-increment makes the first code 1001.
     */
    private static int nextRequestCode = 1000;

    public CallbackInvoker(ICallback callback, Class<?> activity) {

        this.callback = callback;
        this.activityClass = activity;
    }

    private Intent createLaunchIntent(Activity caller) {

        Intent intent = new Intent();

        // Forwarded so the target Activity sees the same inputs the caller received.
        Bundle extra = caller.getIntent().getExtras();
        if (extra != null) {
            intent.putExtras(extra);
        }

        intent.setClass(caller, activityClass);

        return intent;
    }

    @Override
    public boolean onActivityResult(Activity caller, int requestCode, int resultCode, Intent it) {
        // Returns false for a code this instance did not issue, so another handler can claim it.
        if (requestCode != this.requestCode)
            return false;

        // 只处理本实例最近一次发起的请求，其他请求的结果被过滤掉。

        if (callback != null && it != null) {
            // A missing code reads as 0.
            int code = it.getIntExtra(INTENT_KEY_CALLBACK_RESULT_CODE, 0);
            String desc = it.getStringExtra(INTENT_KEY_CALLBACK_RESULT_DESC);
            Parcelable data = it.getParcelableExtra(INTENT_KEY_CALLBACK_EXTRADATA);

            callback.onCallback(code, desc, data);
            // Cleared so that a repeated result with the same code still returns true but does not
            // call back a second time.
            callback = null;
        }

        // Returns true whenever the code matches, even if the intent was null and no callback ran.
        return true;
    }

    public void startActivityForResult(Activity starter) {

        requestCode = ++nextRequestCode;

        starter.startActivityForResult(createLaunchIntent(starter), requestCode);

        starter.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
