package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in again with the stored auto-login token (code 102); the result is the new UserSession.
 */
public class ReqTokenLogin extends ApiRequest<Object> {

    private String bduss;
    private String token;

    private ReqTokenLogin(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqTokenLogin create(Context context, String bduss, String token) {
        ReqTokenLogin request = new ReqTokenLogin(context, (short) 102);
        request.bduss = bduss;
        request.token = token;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Bduss", bduss);
        data.put("Token", token);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        return ReqJson.parseSession(this, apiCode, result, resp);
    }
}
