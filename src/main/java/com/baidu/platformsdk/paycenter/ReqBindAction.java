package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a bind action with its parameters and the result of the previous step (code 126).
 */
public class ReqBindAction extends ApiRequest<Object> {

    private ActionParams params;
    private String resultJson;

    private ReqBindAction(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqBindAction create(Context context, ActionParams params, String resultJson) {
        ReqBindAction request = new ReqBindAction(context, (short) 126);
        request.params = params;
        request.resultJson = resultJson;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("ActionParams", params == null ? null : params.getJson());
        data.put("ResultJson", resultJson);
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
