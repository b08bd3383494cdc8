/*
 * Builds the code-120 check through its static factory, the only way in since the constructor is
 * private; the factory fills the two fields that buildParams later copies into the payload. A
 * code-0 reply comes back whole through ReqReply's parser.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the identity code of the given captcha type (code 120).
 */
public class ReqAccount extends ReqReply {

    private String captchaType;
    private String identityCode;

    private ReqAccount(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqAccount create(Context context, String captchaType, String identityCode) {
        ReqAccount request = new ReqAccount(context, (short) 120);
        request.captchaType = captchaType;
        request.identityCode = identityCode;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // A null captcha type or identity code drops its key, since JSONObject.put removes the
        // mapping when given null.
        JSONObject data = new JSONObject();
        data.put("CaptchaType", captchaType);
        data.put("IdentityCode", identityCode);
        return data;
    }
}
