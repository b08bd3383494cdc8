/*
 * Sends a message to sign, its sign type and a sapi under code 145, filled by the static factory.
 * A code-0 reply comes back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a message for the account (code 145).
 */
public class ReqSign extends ReqReply {

    private String sapi;
    private String signMessage;
    private String signType;

    private ReqSign(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqSign create(Context context, String sapi, String signMessage, String signType) {
        ReqSign request = new ReqSign(context, (short) 145);
        request.sapi = sapi;
        request.signMessage = signMessage;
        request.signType = signType;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // A null field drops its key because JSONObject.put removes null mappings, so an unset
        // sign type sends only Sapi and SignMessage.
        data.put("Sapi", sapi);
        data.put("SignMessage", signMessage);
        data.put("SignType", signType);
        return data;
    }
}
