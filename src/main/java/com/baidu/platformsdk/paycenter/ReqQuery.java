/*
 * Sends the inherited bduss and token under code 105 and parses the reply's AuthState into a
 * QueryResult. The package-private constructor leaves room for subclasses under other codes.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Queries the real-name (authenticate) state of a session (code 105); the value is the state as a
 * number.
 */
public class ReqQuery extends ReqSession<QueryResult> {

    ReqQuery(Context context, short requestCode, String bduss, String token) {
        super(context, requestCode, bduss, token);
    }

    public static ReqQuery create(Context context, String bduss, String token) {
        return new ReqQuery(context, (short) 105, bduss, token);
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, QueryResult> result,
                                    JSONObject resp) {
        // A nonzero code returns true without setting data or error here.
        if (apiCode != 0) {
            return true;
        }
        String state = JsonUtils.getString(resp, "AuthState");
        // Null and empty both count as missing, so a reply with "AuthState":"" fails with a
        // missing-field error and returns false.
        if (TextUtils.isEmpty(state)) {
            result.error = missingFieldError("AuthState");
            return false;
        }
        // The state is kept as the raw string; nothing here converts it to a number.
        result.data = new QueryResult(state);
        return true;
    }
}
