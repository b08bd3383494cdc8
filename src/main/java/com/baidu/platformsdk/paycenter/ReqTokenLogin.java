/*
 * Sends code 102 with the stored bduss and auto-login token through the ReqSession base. The reply
 * is read with the same ReqLogin.parseSession as the other session requests.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONObject;

/**
 * Logs in again with the stored auto-login token (code 102); the result is the new UserSession.
 */
public class ReqTokenLogin extends ReqSession<Object> {

    private ReqTokenLogin(Context context, short requestCode, String bduss, String token) {
        super(context, requestCode, bduss, token);
    }

    public static ReqTokenLogin create(Context context, String bduss, String token) {
        return new ReqTokenLogin(context, (short) 102, bduss, token);
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        // parseSession's verdict is returned as is; unlike ReqTokenAction, no listener is told.
        return ReqLogin.parseSession(this, apiCode, result, resp);
    }
}
