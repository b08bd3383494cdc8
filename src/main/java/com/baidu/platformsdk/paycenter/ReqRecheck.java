/*
 * Sends a recheck string with a prior step's result under code 146, both filled by the static
 * factory. A code-0 reply comes back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a step again with the result of the previous one (code 146).
 */
public class ReqRecheck extends ReqReply {

    private String recheck;
    private String resultJson;

    private ReqRecheck(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqRecheck create(Context context, String recheck, String resultJson) {
        ReqRecheck request = new ReqRecheck(context, (short) 146);
        request.recheck = recheck;
        request.resultJson = resultJson;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // A null field drops its key because JSONObject.put removes null mappings.
        data.put("Recheck", recheck);
        data.put("ResultJson", resultJson);
        return data;
    }
}
