/*
 * Builds request 113 with a single Uid parameter and keeps the reply JSON, unparsed, as its
 * result. The constructor is private, so create is the only way in, and the uid is set right after
 * construction.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the activity config of a user (code 113); the result is the reply as it came, which
 * ActivityConfigLoader caches and reads with ActivityList.
 */
public class ActivityRequest extends ApiRequest<JSONObject> {

    private String uid;

    private ActivityRequest(Context context) {
        super(context, (short) 113);
    }

    public static ActivityRequest create(Context context, String uid) {
        ActivityRequest request = new ActivityRequest(context);
        request.uid = uid;
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // The uid is sent as given; if it is null, JSONObject.put removes the key, so no Uid is
        // sent.
        return new JSONObject().put("Uid", uid);
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, JSONObject> result,
                                    JSONObject resp) {
        // Only apiCode 0 fills result.data. Any other code leaves it unset, and the method still
        // returns true.
        if (apiCode == 0) {
            result.data = resp;
        }
        return true;
    }
}
