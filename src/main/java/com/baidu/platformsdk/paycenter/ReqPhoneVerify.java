/*
 * Builds a four-field phone-verify payload under code 143 or 144; the two factories fill the same
 * fields and differ only in that code. A code-0 reply comes back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a phone number with its SMS code for an expired session (code 143) or with a given token
 * (code 144).
 */
public class ReqPhoneVerify extends ReqReply {

    private String sapi;
    private String phone;
    private String authCode;
    private String resultJson;

    private ReqPhoneVerify(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqPhoneVerify create(Context context, String sapi, String phone, String authCode,
                                        String resultJson) {
        // All four fields are assigned after the private constructor, so the factory is the only
        // way to produce a complete payload.
        ReqPhoneVerify request = new ReqPhoneVerify(context, (short) 143);
        request.sapi = sapi;
        request.phone = phone;
        request.authCode = authCode;
        request.resultJson = resultJson;
        return request;
    }

    public static ReqPhoneVerify createWithToken(Context context, String sapi, String phone, String authCode,
                                                 String resultJson) {
        // Identical to create apart from the request code.
        ReqPhoneVerify request = new ReqPhoneVerify(context, (short) 144);
        request.sapi = sapi;
        request.phone = phone;
        request.authCode = authCode;
        request.resultJson = resultJson;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        data.put("Phone", phone);
        data.put("AuthCode", authCode);
        // The prior result goes in as a string value, so its JSON text is escaped rather than
        // nested.
        data.put("ResultJson", resultJson);
        return data;
    }
}
