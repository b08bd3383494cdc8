/*
 * Submits a real-name identity as a code-107 payload of three strings filled by the static
 * factory. A code-0 reply comes back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the real-name identity of the logged-in user (code 107).
 */
public class ReqIdentity extends ReqReply {

    private String idCard;
    private String name;
    private String phone;

    private ReqIdentity(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqIdentity create(Context context, String idCard, String name, String phone) {
        ReqIdentity request = new ReqIdentity(context, (short) 107);
        request.idCard = idCard;
        request.name = name;
        request.phone = phone;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("IdCard", idCard);
        // The name field goes out under RealName, so renaming the field leaves the wire key
        // unchanged.
        data.put("RealName", name);
        // A null phone drops the Phone key, as JSONObject.put removes null mappings.
        data.put("Phone", phone);
        return data;
    }
}
