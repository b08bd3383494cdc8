package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a token challenge (code 127); the renewed session goes to the listener and the callback.
 */
public class ReqTokenAction extends ApiRequest<Object> {

    private String challenge;
    private AuthListener listener;

    private ReqTokenAction(Context context, short requestCode) {
        super(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        setRequestCode(requestCode);
    }

    public static ReqTokenAction create(Context context, String challenge, AuthListener listener) {
        ReqTokenAction request = new ReqTokenAction(context, (short) 127);
        request.challenge = challenge;
        request.listener = listener;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Challenge", challenge);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        if (apiCode != 0) {
            return true;
        }
        // a session needs its user and its token
        for (String key : new String[] {"Uid", "AccessToken"}) {
            if (TextUtils.isEmpty(JsonUtils.getString(resp, key))) {
                result.error = missingFieldError(key);
                return false;
            }
        }
        UserSession session = UserSession.fromJson(resp);
        if (listener != null) {
            listener.onAuthUpdate(session);
        }
        result.data = session;
        return true;
    }
}
