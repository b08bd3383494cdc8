/*
 * Sends a phone number with its SMS code under code 121 or 122, chosen by the factory used. The
 * package-private constructor also lets ReqBind send this same two-key payload under codes 124 and
 * 125. Replies come back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a phone number with its SMS code: to log in (code 121) or to bind it (code 122).
 */
public class ReqPhone extends ReqReply {

    private String phone;
    private String authCode;

    ReqPhone(Context context, short requestCode, String phone, String authCode) {
        super(context, requestCode);
        this.phone = phone;
        this.authCode = authCode;
    }

    public static ReqPhone create(Context context, String phone, String authCode) {
        // Login variant; the payload is identical to the bind variant below.
        return new ReqPhone(context, (short) 121, phone, authCode);
    }

    public static ReqPhone createForBind(Context context, String phone, String authCode) {
        // Only the request code separates this from create.
        return new ReqPhone(context, (short) 122, phone, authCode);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        JSONObject data = new JSONObject();
        data.put("Phone", phone);
        data.put("AuthCode", authCode);
        return data;
    }
}
