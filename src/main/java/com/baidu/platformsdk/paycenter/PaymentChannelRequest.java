/*
 * Queries payment channel data, sending no token but an account preference taken from the request
 * config. The factory fixes the request code and call policy; a successful reply is checked for a
 * non-empty PaymentChannel field and then handed back whole as JSON.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelRequest extends ApiRequest<JSONObject> {
    private PaymentChannelRequest(Context context, String url, RequestConfig config) {
        super(context, url, config);
    }

    private static final short REQUEST_CODE = 300;

    public static PaymentChannelRequest createPaymentChannelQuery(Context context) {
        PaymentChannelRequest request = new PaymentChannelRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setRequestCode(REQUEST_CODE);
        request.setCallPolicy(4);
        return request;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, JSONObject> result,
                                    JSONObject resp) {
        if (apiCode == 0) {
            String paymentChannel = JsonUtils.getString(resp, "PaymentChannel");
            if (TextUtils.isEmpty(paymentChannel)) {
                result.error = missingFieldError("PaymentChannel");
                return false;
            } else {
                // The whole reply object is returned, not just PaymentChannel, so callers read
                // every field from it themselves.
                result.data = resp;
            }
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // The preference is converted to its decimal string, for example 1 becomes "1".
        data.put("AccountPreferType", String.valueOf(config.getAccountPreferType(getContext())));
        return data;
    }

    @Override
    protected String getUrl() {
        String url = ApiConstants.PAY_URL;
        if (TextUtils.isEmpty(url)) {
            return super.getUrl();
        }
        return url;
    }
}
