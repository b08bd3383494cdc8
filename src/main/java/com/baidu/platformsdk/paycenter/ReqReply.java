/*
 * Base for requests whose code-0 reply JSON is their result; subclasses supply only buildParams
 * and a request code.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONObject;

/**
 * An account request whose code-0 reply is itself the result.
 */
public abstract class ReqReply extends ApiRequest<Object> {

    ReqReply(Context context, short requestCode) {
        super(context, requestCode);
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        if (apiCode == 0) {
            // The reply object itself becomes the data, not a copy; nonzero codes leave data unset
            // and still return true.
            result.data = resp;
        }
        return true;
    }
}
