/*
 * Sends a mobile number and its SMS code with a sapi under code 148. The package-private
 * constructor lets ReqMobileBind send the same payload under code 150; replies come back whole
 * through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a mobile number with its SMS code (code 148).
 */
public class ReqMobileVerify extends ReqReply {

    private String sapi;
    private String mobile;
    private String verifyCode;

    /**
     * Fields are set in the constructor, so every path into this payload, including subclasses,
     * fills all three at once.
     */
    ReqMobileVerify(Context context, short requestCode, String sapi, String mobile, String verifyCode) {
        super(context, requestCode);
        this.sapi = sapi;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    public static ReqMobileVerify create(Context context, String sapi, String mobile, String verifyCode) {
        return new ReqMobileVerify(context, (short) 148, sapi, mobile, verifyCode);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        // A null mobile or code drops its key, as JSONObject.put removes null mappings.
        data.put("Mobile", mobile);
        data.put("VerifyCode", verifyCode);
        return data;
    }
}
