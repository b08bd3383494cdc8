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
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        this.loginState = loginState;
    }

    public static KeepAliveRequest create(Context context, int loginState) {
        KeepAliveRequest request = new KeepAliveRequest(context, loginState);
        request.setRequestCode((short) 103);
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        return new JSONObject().put("LoginState", loginState);
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Void> result,
                                    JSONObject resp) {
        // the code is the whole answer
        return true;
    }
}
