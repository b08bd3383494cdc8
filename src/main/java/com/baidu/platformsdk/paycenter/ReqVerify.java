/*
 * Builds one of three verify requests, each with its own factory and code. create sets sapi and
 * token (130), and createWithType adds a type (131). createWithCode sends a verify code and a
 * result JSON text instead of a token (132). buildParams always writes all five keys, so any field
 * a factory leaves unset is null and drops out.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the account: with a token (code 130), a token of a given type (code 131) or a verify
 * code (code 132).
 */
public class ReqVerify extends ApiRequest<Void> {

    private String sapi;
    private String token;
    private String type;
    private String verifyCode;
    private String resultJson;

    private ReqVerify(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqVerify create(Context context, String sapi, String token) {
        ReqVerify request = new ReqVerify(context, (short) 130);
        request.sapi = sapi;
        request.token = token;
        return request;
    }

    public static ReqVerify createWithType(Context context, String sapi, String type, String token) {
        ReqVerify request = new ReqVerify(context, (short) 131);
        request.sapi = sapi;
        request.type = type;
        request.token = token;
        return request;
    }

    /**
     * For example, this factory yields params holding only Sapi, VerifyCode and ResultJson, since
     * token and type stay null.
     */
    public static ReqVerify createWithCode(Context context, String sapi, String verifyCode, String resultJson) {
        ReqVerify request = new ReqVerify(context, (short) 132);
        request.sapi = sapi;
        request.verifyCode = verifyCode;
        request.resultJson = resultJson;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        data.put("Token", token);
        data.put("Type", type);
        data.put("VerifyCode", verifyCode);
        // ResultJson is sent as the caller's string, not parsed into an object.
        data.put("ResultJson", resultJson);
        return data;
    }
}
