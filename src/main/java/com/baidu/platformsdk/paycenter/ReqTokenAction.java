/*
 * Sends the challenge text as the code-127 request and reads the reply as a login session.
 * parseResponse first lets ReqLogin.parseSession judge the reply and fill the result. Only when
 * that passes and the api code is zero does it push the session to the optional AuthListener.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a token challenge (code 127); the renewed session goes to the listener and the callback.
 */
public class ReqTokenAction extends ApiRequest<Object> {

    private String challenge;
    private AuthListener listener;

    ReqTokenAction(Context context, short requestCode, String challenge, AuthListener listener) {
        super(context, requestCode);
        this.challenge = challenge;
        this.listener = listener;
    }

    public static ReqTokenAction create(Context context, String challenge, AuthListener listener) {
        return new ReqTokenAction(context, (short) 127, challenge, listener);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Challenge", challenge);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        // A reply that parseSession rejects returns false at once, so the listener never hears of
        // it.
        if (!ReqLogin.parseSession(this, apiCode, result, resp)) {
            return false;
        }
        if (apiCode == 0 && listener != null) {
            // The cast relies on parseSession having put a UserSession into result.data for a zero
            // code.
            listener.onAuthUpdate((UserSession) result.data);
        }
        return true;
    }
}
