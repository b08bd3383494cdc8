/*
 * Builds a code-151 payload from three strings set by the static factory, which is the only way
 * in. It declares no parser and has a Void result type.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dismisses a pending verify step (code 151).
 */
public class ReqDismiss extends ApiRequest<Void> {

    private String sapi;
    private String resultJson;
    private String dismiss;

    private ReqDismiss(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqDismiss create(Context context, String sapi, String resultJson, String dismiss) {
        ReqDismiss request = new ReqDismiss(context, (short) 151);
        request.sapi = sapi;
        request.resultJson = resultJson;
        request.dismiss = dismiss;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // Each field maps to one key; a null field drops its key because JSONObject.put removes
        // mappings for null.
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        data.put("ResultJson", resultJson);
        data.put("Dismiss", dismiss);
        return data;
    }
}
