/*
 * Sends code 137 with the sapi value and the new verify type as Sapi and Type. It has no
 * parseResponse of its own, so reply handling is left to ApiRequest.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the verify type of the account (code 137).
 */
public class ReqUpdate extends ApiRequest<Void> {

    private String sapi;
    private String type;

    ReqUpdate(Context context, short requestCode, String sapi, String type) {
        super(context, requestCode);
        this.sapi = sapi;
        this.type = type;
    }

    public static ReqUpdate create(Context context, String sapi, String type) {
        return new ReqUpdate(context, (short) 137, sapi, type);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // A null sapi or type drops that key instead of sending an empty value.
        JSONObject data = new JSONObject();
        data.put("Sapi", sapi);
        data.put("Type", type);
        return data;
    }
}
