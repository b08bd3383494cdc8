/*
 * Builds a code-verify payload of a sapi and a token under one of two request codes. The two
 * factories fill the same fields and differ only in the code, 141 or 142. The class declares no
 * response parser of its own and its result type is Void.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a code for an expired session (code 141) or with a given token (code 142).
 */
public class ReqCodeVerify extends ApiRequest<Void> {

    private String sapi;
    private String token;

    private ReqCodeVerify(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqCodeVerify create(Context context, String sapi, String token) {
        // Fields are set after the private constructor runs, so they must be filled before
        // buildParams is called; the factory does this.
        ReqCodeVerify request = new ReqCodeVerify(context, (short) 141);
        request.sapi = sapi;
        request.token = token;
        return request;
    }

    /**
     * Same payload as create; only the request code differs.
     */
    public static ReqCodeVerify createWithToken(Context context, String sapi, String token) {
        ReqCodeVerify request = new ReqCodeVerify(context, (short) 142);
        request.sapi = sapi;
        request.token = token;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        data.put("Token", token);
        return data;
    }
}
