package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user and bind info of a session (code 104).
 */
public class ReqInfo extends ApiRequest<InfoResult> {

    private String bduss;
    private String token;

    private ReqInfo(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqInfo create(Context context, String bduss, String token) {
        ReqInfo request = new ReqInfo(context, (short) 104);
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
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, InfoResult> result,
                                    JSONObject resp) {
        if (apiCode == 0) {
            result.data = new InfoResult(resp);
        }
        return true;
    }
}
