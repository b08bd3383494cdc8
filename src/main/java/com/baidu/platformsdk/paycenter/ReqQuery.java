package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the real-name (authenticate) state of a session (code 105); the value is the state as a
 * number.
 */
public class ReqQuery extends ApiRequest<QueryResult> {

    private String bduss;
    private String token;

    private ReqQuery(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqQuery create(Context context, String bduss, String token) {
        ReqQuery request = new ReqQuery(context, (short) 105);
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
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, QueryResult> result,
                                    JSONObject resp) {
        return parseState(this, apiCode, result, resp);
    }

    /** Puts the AuthState of a code-0 reply into result.data; false when it is missing. */
    static boolean parseState(ApiRequest<?> request, int apiCode, ResponseResult<String, QueryResult> result,
                              JSONObject resp) {
        if (apiCode != 0) {
            return true;
        }
        String state = JsonUtils.getString(resp, "AuthState");
        if (TextUtils.isEmpty(state)) {
            result.error = request.missingFieldError("AuthState");
            return false;
        }
        result.data = new QueryResult(state);
        return true;
    }
}
