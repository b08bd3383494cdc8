/*
 * Fetches a status object: buildParams sends only the sapi, and parseResponse wraps a code-0 reply
 * in a StatusResult. The package-private constructor lets ReqRefreshStatus reuse both under code
 * 138.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the verify status of the account (code 136).
 */
public class ReqFetchStatus extends ApiRequest<StatusResult> {

    private String sapi;

    ReqFetchStatus(Context context, short requestCode, String sapi) {
        super(context, requestCode);
        this.sapi = sapi;
    }

    public static ReqFetchStatus create(Context context, String sapi) {
        return new ReqFetchStatus(context, (short) 136, sapi);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // A null sapi sends an empty payload, since put with null removes the key.
        data.put("Sapi", sapi);
        return data;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, StatusResult> result,
                                    JSONObject resp) {
        // On any nonzero code result.data stays unset; true is returned in both cases, and no
        // error is set here.
        if (apiCode == 0) {
            result.data = new StatusResult(resp);
        }
        return true;
    }
}
