package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the verify type of the account (code 137).
 */
public class ReqUpdate extends ApiRequest<Void> {

    private String sapi;
    private String type;

    private ReqUpdate(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqUpdate create(Context context, String sapi, String type) {
        ReqUpdate request = new ReqUpdate(context, (short) 137);
        request.sapi = sapi;
        request.type = type;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        data.put("Type", type);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Void> result,
                                    JSONObject resp) {
        // the code is the whole answer
        return true;
    }
}
