package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the verify status of the account (code 138).
 */
public class ReqRefreshStatus extends ApiRequest<StatusResult> {

    private String sapi;

    private ReqRefreshStatus(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqRefreshStatus create(Context context, String sapi) {
        ReqRefreshStatus request = new ReqRefreshStatus(context, (short) 138);
        request.sapi = sapi;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, StatusResult> result,
                                    JSONObject resp) {
        if (apiCode == 0) {
            result.data = new StatusResult(resp);
        }
        return true;
    }
}
