/*
 * Request with code 110 whose parameters carry only the config version from SdkConfig; a reply
 * with code 0 turns its data object into a BasicConfig.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the basic settings in the version this SDK needs (code 110).
 */
public class BasicConfigRequest extends ApiRequest<BasicConfig> {

    private BasicConfigRequest(Context context) {
        super(context, (short) 110);
    }

    public static BasicConfigRequest create(Context context) {
        return new BasicConfigRequest(context);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        return new JSONObject().put("ConfigVersion", SdkConfig.getInstance().getBasicConfigVersion());
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, BasicConfig> result,
                                    JSONObject resp) {
        // Other codes leave data null yet still return true, so HttpClient delivers the server's
        // own code and message rather than a -2 format error.
        if (apiCode == 0) {
            result.data = new BasicConfig(resp);
        }
        return true;
    }
}
