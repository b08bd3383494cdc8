/*
 * Holds a session's bduss and token, fixed at construction, and writes them as the payload.
 * Subclasses such as ReqInfo and ReqQuery add only a request code and a response parser.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account request sent with a session's bduss and token.
 */
public abstract class ReqSession<T> extends ApiRequest<T> {

    /**
     * Final, so a request cannot switch sessions after creation.
     */
    private final String bduss;
    private final String token;

    ReqSession(Context context, short requestCode, String bduss, String token) {
        super(context, requestCode);
        this.bduss = bduss;
        this.token = token;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Bduss", bduss);
        data.put("Token", token);
        return data;
    }
}
