/*
 * Verifies a code for a typed verify message under code 149, using three strings filled by the
 * static factory. A code-0 reply comes back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the code of a verify message of the given type (code 149).
 */
public class ReqMessageVerify extends ReqReply {

    private String sapi;
    private String messageType;
    private String verifyCode;

    private ReqMessageVerify(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqMessageVerify create(Context context, String sapi, String messageType, String verifyCode) {
        ReqMessageVerify request = new ReqMessageVerify(context, (short) 149);
        request.sapi = sapi;
        request.messageType = messageType;
        request.verifyCode = verifyCode;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // Each field maps to one key; a null field drops its key because JSONObject.put removes
        // null mappings, so an unset sapi sends only the other two.
        data.put("Sapi", sapi);
        data.put("MessageType", messageType);
        data.put("VerifyCode", verifyCode);
        return data;
    }
}
