package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a verified mobile number to the account (code 150).
 */
public class ReqMobileBind extends ApiRequest<Object> {

    private String sapi;
    private String mobile;
    private String verifyCode;

    private ReqMobileBind(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqMobileBind create(Context context, String sapi, String mobile, String verifyCode) {
        ReqMobileBind request = new ReqMobileBind(context, (short) 150);
        request.sapi = sapi;
        request.mobile = mobile;
        request.verifyCode = verifyCode;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        data.put("Mobile", mobile);
        data.put("VerifyCode", verifyCode);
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
