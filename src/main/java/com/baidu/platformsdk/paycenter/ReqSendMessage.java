/*
 * Sends a typed verify SMS request to a mobile number under code 147, with three strings filled by
 * the static factory. A code-0 reply comes back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a verify SMS of the given type to a mobile number (code 147).
 */
public class ReqSendMessage extends ReqReply {

    private String messageType;
    private String verifyMobile;
    private String sapi;

    private ReqSendMessage(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqSendMessage create(Context context, String messageType, String verifyMobile, String sapi) {
        ReqSendMessage request = new ReqSendMessage(context, (short) 147);
        request.messageType = messageType;
        request.verifyMobile = verifyMobile;
        request.sapi = sapi;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // A null field drops its key because JSONObject.put removes null mappings; e.g. a null
        // sapi sends only MessageType and VerifyMobile.
        data.put("MessageType", messageType);
        data.put("VerifyMobile", verifyMobile);
        data.put("Sapi", sapi);
        return data;
    }
}
