/*
 * Sends the bduss and token inherited from ReqSession under code 104 and turns a code-0 reply into
 * an InfoResult. Only parsing is added here.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONObject;

/**
 * Fetches the user and bind info of a session (code 104).
 */
public class ReqInfo extends ReqSession<InfoResult> {

    private ReqInfo(Context context, short requestCode, String bduss, String token) {
        super(context, requestCode, bduss, token);
    }

    public static ReqInfo create(Context context, String bduss, String token) {
        return new ReqInfo(context, (short) 104, bduss, token);
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, InfoResult> result,
                                    JSONObject resp) {
        // The whole reply object is handed to InfoResult; nonzero codes leave result.data unset
        // and still return true.
        if (apiCode == 0) {
            result.data = new InfoResult(resp);
        }
        return true;
    }
}
