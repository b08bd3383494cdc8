/*
 * Builds a code 103 request whose parameters hold only the login state fixed at creation.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the account server that the session (the envelope's SessionKey) is still in use
 * (code 103). Code 0 = the session lives on.
 */
public class KeepAliveRequest extends ApiRequest<Void> {

    private final int loginState;

    private KeepAliveRequest(Context context, int loginState) {
        super(context, (short) 103);
        this.loginState = loginState;
    }

    public static KeepAliveRequest create(Context context, int loginState) {
        return new KeepAliveRequest(context, loginState);
    }

    /**
     * There is no parseResponse override here, so the reply is handled the way ApiRequest does by
     * default.
     */
    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        return new JSONObject().put("LoginState", loginState);
    }
}
