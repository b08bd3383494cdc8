package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a phone number with its SMS code: to log in (code 121) or to bind it (code 122).
 */
public class ReqPhone extends ApiRequest<Object> {

    private String phone;
    private String authCode;

    private ReqPhone(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqPhone create(Context context, String phone, String authCode) {
        ReqPhone request = new ReqPhone(context, (short) 121);
        request.phone = phone;
        request.authCode = authCode;
        return request;
    }

    public static ReqPhone createForBind(Context context, String phone, String authCode) {
        ReqPhone request = new ReqPhone(context, (short) 122);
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
