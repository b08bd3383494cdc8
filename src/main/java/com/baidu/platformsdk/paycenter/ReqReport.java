/*
 * Reports a verify step's outcome under code 140 with three strings filled by the static factory.
 * It declares no parser and its result type is Void.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the outcome of a verify step (code 140).
 */
public class ReqReport extends ApiRequest<Void> {

    private String sapi;
    private String status;
    private String resultJson;

    private ReqReport(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqReport create(Context context, String sapi, String status, String resultJson) {
        ReqReport request = new ReqReport(context, (short) 140);
        request.sapi = sapi;
        request.status = status;
        request.resultJson = resultJson;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        // Status is sent as a string; a null sapi, status or result drops its key since put
        // removes null mappings.
        data.put("Status", status);
        data.put("ResultJson", resultJson);
        return data;
    }
}
