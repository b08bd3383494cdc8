package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the real-name (authenticate) state with a passport token (code 106).
 */
public class ReqTokenQuery extends ApiRequest<QueryResult> {

    private String bduss;
    private String pToken;
    private String token;

    private ReqTokenQuery(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqTokenQuery create(Context context, String bduss, String pToken, String token) {
        ReqTokenQuery request = new ReqTokenQuery(context, (short) 106);
        request.bduss = bduss;
        request.pToken = pToken;
        request.token = token;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Bduss", bduss);
        data.put("PToken", pToken);
        data.put("Token", token);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, QueryResult> result,
                                    JSONObject resp) {
        return ReqQuery.parseState(this, apiCode, result, resp);
    }
}
