package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the verify type of the account (code 139).
 */
public class ReqConfirm extends ApiRequest<Void> {

    private String sapi;
    private String type;

    private ReqConfirm(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqConfirm create(Context context, String sapi, String type) {
        ReqConfirm request = new ReqConfirm(context, (short) 139);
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
