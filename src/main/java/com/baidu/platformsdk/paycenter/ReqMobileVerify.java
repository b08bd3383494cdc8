package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a mobile number with its SMS code (code 148).
 */
public class ReqMobileVerify extends ApiRequest<Object> {

    private String sapi;
    private String mobile;
    private String verifyCode;

    private ReqMobileVerify(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqMobileVerify create(Context context, String sapi, String mobile, String verifyCode) {
        ReqMobileVerify request = new ReqMobileVerify(context, (short) 148);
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
