/*
 * Reuses ReqPhone's phone-and-code payload under two request codes, 124 for a first bind and 125
 * for a rebind. The two factories differ only in that code.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Binds a phone number to the account (code 124) or replaces the bound one (code 125); sent as ReqPhone.
 */
public class ReqBind extends ReqPhone {

    private ReqBind(Context context, short requestCode, String phone, String authCode) {
        super(context, requestCode, phone, authCode);
    }

    public static ReqBind create(Context context, String phone, String authCode) {
        return new ReqBind(context, (short) 124, phone, authCode);
    }

    public static ReqBind createRebind(Context context, String phone, String authCode) {
        return new ReqBind(context, (short) 125, phone, authCode);
    }
}
