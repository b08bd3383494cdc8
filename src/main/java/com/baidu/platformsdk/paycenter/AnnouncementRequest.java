/*
 * Announcement fetch that sends no parameters of its own and keeps the whole reply object as its
 * result.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the announcements of the game (code 111); the result is the reply as it came, which
 * ServiceConfigManager caches and reads with AnnouncementList.
 */
public class AnnouncementRequest extends ApiRequest<JSONObject> {

    private AnnouncementRequest(Context context) {
        // The request code is passed to the account-server constructor of ApiRequest.
        super(context, (short) 111);
    }

    public static AnnouncementRequest create(Context context) {
        return new AnnouncementRequest(context);
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // the game is named by the envelope's AppId
        return new JSONObject();
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, JSONObject> result,
                                    JSONObject resp) {
        // A non-zero code still counts as a usable reply, but data stays unset, so callers must
        // handle a null result.
        if (apiCode == 0) {
            result.data = resp;
        }
        return true;
    }
}
