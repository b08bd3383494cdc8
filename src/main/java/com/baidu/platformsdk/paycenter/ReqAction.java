/*
 * Carries action parameters and a prior step's result as a code-123 payload; the package-private
 * constructor lets ReqBindAction reuse the same payload under code 126. Replies are handled by
 * ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an account action with its parameters and the result of the previous step (code 123).
 */
public class ReqAction extends ReqReply {

    private ActionParams params;
    private String resultJson;

    ReqAction(Context context, short requestCode, ActionParams params, String resultJson) {
        super(context, requestCode);
        this.params = params;
        this.resultJson = resultJson;
    }

    public static ReqAction create(Context context, ActionParams params, String resultJson) {
        return new ReqAction(context, (short) 123, params, resultJson);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // A null params sends no ActionParams key; otherwise whatever getJson returns is stored
        // under it.
        data.put("ActionParams", params == null ? null : params.getJson());
        // The result travels as a string value, so its JSON text is escaped inside the payload
        // rather than nested as an object.
        data.put("ResultJson", resultJson);
        return data;
    }
}
