/*
 * Adds a passport token to the ReqQuery request and sends it under code 106; the reply is read
 * exactly as ReqQuery reads it.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the real-name (authenticate) state with a passport token (code 106); sent and read as
 * ReqQuery.
 */
public class ReqTokenQuery extends ReqQuery {

    private final String pToken;

    private ReqTokenQuery(Context context, short requestCode, String bduss, String pToken, String token) {
        super(context, requestCode, bduss, token);
        this.pToken = pToken;
    }

    public static ReqTokenQuery create(Context context, String bduss, String pToken, String token) {
        return new ReqTokenQuery(context, (short) 106, bduss, pToken, token);
    }

    /**
     * The base params are built first and PToken goes into that same object, so everything
     * ReqQuery sends is kept and PToken sits beside it.
     */
    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // a null value leaves its key out
        return super.buildParams(config).put("PToken", pToken);
    }
}
