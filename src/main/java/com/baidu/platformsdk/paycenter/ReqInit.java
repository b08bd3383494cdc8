/*
 * Builds a code-108 payload describing the device, needing no caller data beyond the context. The
 * reply comes back whole through ReqReply.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Announces the device at start-up (code 108).
 */
public class ReqInit extends ReqReply {

    private ReqInit(Context context, short requestCode) {
        super(context, requestCode);
    }

    public static ReqInit create(Context context) {
        return new ReqInit(context, (short) 108);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // A fixed OS tag, then the OS release string and device model read from android.os.Build
        // at call time.
        data.put("Os", "android");
        data.put("OsVersion", Build.VERSION.RELEASE);
        data.put("Model", Build.MODEL);
        return data;
    }
}
