/*
 * Pins code 150 onto ReqMobileVerify, reusing its sapi, mobile and verify-code payload and
 * ReqReply parsing; only the request code changes.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Binds a verified mobile number to the account (code 150); sent as ReqMobileVerify.
 */
public class ReqMobileBind extends ReqMobileVerify {

    private ReqMobileBind(Context context, short requestCode, String sapi, String mobile, String verifyCode) {
        super(context, requestCode, sapi, mobile, verifyCode);
    }

    public static ReqMobileBind create(Context context, String sapi, String mobile, String verifyCode) {
        return new ReqMobileBind(context, (short) 150, sapi, mobile, verifyCode);
    }
}
