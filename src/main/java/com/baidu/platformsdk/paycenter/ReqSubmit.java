/*
 * Builds the code-129 request that submits a session's bduss and token with an extra JSON object.
 * The constructor is private, so create is the only way to build one, and buildParams later copies
 * the fields into the params it returns.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a session with its token and extra data (code 129).
 */
public class ReqSubmit extends ReqReply {

    private String bduss;
    private String token;
    private JSONObject extra;

    private ReqSubmit(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqSubmit create(Context context, String bduss, String token, JSONObject extra) {
        ReqSubmit request = new ReqSubmit(context, (short) 129);
        request.bduss = bduss;
        request.token = token;
        request.extra = extra;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Bduss", bduss);
        data.put("Token", token);
        // Extra goes in as a nested JSON object, not as its string form.
        data.put("Extra", extra);
        return data;
    }
}
