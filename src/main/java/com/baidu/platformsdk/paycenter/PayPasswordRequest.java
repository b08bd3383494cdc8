/*
 * Sends a pay password together with an access token to the pay URL. The three factories differ
 * only in the request code they set, and all build the same body of PayPassword plus AccessToken.
 * The reply carries no payload, and parseResponse accepts anything.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordRequest extends ApiRequest<Void> {

    /**
     * Both fields are set only by the factories and sent by buildParams without checks; org.json's
     * put drops a key whose value is null, so a null password leaves PayPassword out of the body.
     */
    private String accessToken;
    private String payPassword;

    private PayPasswordRequest(Context context, String url, RequestConfig config) {
        super(context, url, config);
    }

    public static PayPasswordRequest createSetPayPassword(Context context, String accessToken, String payPassword) {
        PayPasswordRequest request = new PayPasswordRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setCallPolicy(4);
        request.setRequestCode((short) 306);
        request.payPassword = payPassword;
        request.accessToken = accessToken;
        return request;
    }

    public static PayPasswordRequest createResetPayPassword(Context context, String accessToken, String payPassword) {
        PayPasswordRequest request = new PayPasswordRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setCallPolicy(4);
        request.setRequestCode((short) 307);
        request.payPassword = payPassword;
        request.accessToken = accessToken;
        return request;
    }
    
    public static PayPasswordRequest createCheckPayPassword(Context context, String accessToken, String payPassword) {
        PayPasswordRequest request = new PayPasswordRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setCallPolicy(4);
        request.setRequestCode((short) 368);
        request.payPassword = payPassword;
        request.accessToken = accessToken;
        return request;
    }

    /**
     * Returns true for every apiCode and never sets result.data or result.error, matching the Void
     * result type, so this method reports no failure of its own.
     */
    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Void> result,
                                    JSONObject resp) {
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("PayPassword", payPassword);
        data.put("AccessToken", accessToken);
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
