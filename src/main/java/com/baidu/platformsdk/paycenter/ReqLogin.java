/*
 * Sends caller-supplied account JSON under code 101 and turns a code-0 reply into a UserSession.
 * buildParams copies the caller's object, and parseResponse delegates to the static parseSession,
 * which checks that the reply holds a user id and an access token before building the session. Any
 * other code is passed on untouched.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with the account info as given, e.g. {"AccountName":..,"Password":..} (code 101); the
 * result is the new UserSession.
 */
public class ReqLogin extends ApiRequest<Object> {

    private JSONObject accountInfo;

    private ReqLogin(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqLogin create(Context context, JSONObject accountInfo) {
        ReqLogin request = new ReqLogin(context, (short) 101);
        request.accountInfo = accountInfo;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // sent as given; a copy, so the caller's object stays as it is
        return accountInfo == null ? new JSONObject() : new JSONObject(accountInfo.toString());
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        // Delegates so the session check lives in one static place reachable without a ReqLogin
        // instance.
        return parseSession(this, apiCode, result, resp);
    }

    /** Puts the UserSession of a code-0 reply into result.data; false when it lacks its user or token. */
    static boolean parseSession(ApiRequest<?> request, int apiCode, ResponseResult<String, Object> result,
                                JSONObject resp) {
        // A nonzero code returns true with neither data nor error set here.
        if (apiCode != 0) {
            return true;
        }
        // a session needs its user and its token
        for (String key : new String[] {"Uid", "AccessToken"}) {
            if (TextUtils.isEmpty(JsonUtils.getString(resp, key))) {
                // The passed request builds the error, so the message names that request, not
                // ReqLogin.
                result.error = request.missingFieldError(key);
                return false;
            }
        }
        // Reached only when both fields are non-empty.
        result.data = UserSession.fromJson(resp);
        return true;
    }
}
