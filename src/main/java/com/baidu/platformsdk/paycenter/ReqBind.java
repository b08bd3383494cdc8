package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number to the account (code 124) or replaces the bound one (code 125).
 */
public class ReqBind extends ApiRequest<Object> {

    private String phone;
    private String authCode;

    private ReqBind(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqBind create(Context context, String phone, String authCode) {
        ReqBind request = new ReqBind(context, (short) 124);
        request.phone = phone;
        request.authCode = authCode;
        return request;
    }

    public static ReqBind createRebind(Context context, String phone, String authCode) {
        ReqBind request = new ReqBind(context, (short) 125);
        request.phone = phone;
        request.authCode = authCode;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Phone", phone);
        data.put("AuthCode", authCode);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        if (apiCode == 0) {
            result.data = resp;
        }
        return true;
    }
}
