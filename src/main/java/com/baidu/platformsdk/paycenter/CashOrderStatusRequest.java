/*
 * Looks up the status of one cash order, identified either by its cash order serial or by the
 * cooperator's order serial. The two factories differ only in request code and in orderKey, the
 * JSON key under which buildParams sends orderValue beside the access token. parseResponse checks
 * a fixed set of required fields in order, fills a CashOrderInfo, and stops at the first missing
 * or malformed field by setting result.error and returning false.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.utils.JsonUtils;

public class CashOrderStatusRequest extends ApiRequest<CashOrderInfo> {
    private CashOrderStatusRequest(Context context, String url, RequestConfig config) {
        super(context, url, config);
    }

    /**
     * Holds the parameter name, either "CashOrderSerial" or "CooperatorOrderSerial", as chosen by
     * the factory used.
     */
    private String orderKey;
    private String orderValue;
    private String accessToken;

    /**
     * orderValue is sent as given; nothing here checks that it is non-empty.
     */
    public static CashOrderStatusRequest createCashOrderStatus(Context context, String accessToken,
                                                               String orderValue) {
        CashOrderStatusRequest request = new CashOrderStatusRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setCallPolicy(4);
        request.setRequestCode((short) 304);
        request.orderKey = "CashOrderSerial";
        request.orderValue = orderValue;
        request.accessToken = accessToken;
        return request;
    }

    public static CashOrderStatusRequest createCooperatorOrderStatus(Context context, String accessToken,
                                                                     String orderValue) {
        CashOrderStatusRequest request = new CashOrderStatusRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        request.setCallPolicy(4);
        request.setRequestCode((short) 305);
        request.orderKey = "CooperatorOrderSerial";
        request.orderValue = orderValue;
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, CashOrderInfo> result,
                                    JSONObject resp) {
        // A nonzero apiCode returns true without parsing or setting data.
        if (apiCode == 0) {
            CashOrderInfo info = new CashOrderInfo();

            // Both serials are required in the reply whichever one was used to look the order up.
            String cashOrderSerial = JsonUtils.getString(resp, "CashOrderSerial");
            if (TextUtils.isEmpty(cashOrderSerial)) {
                result.error = missingFieldError("CashOrderSerial");
                return false;
            }
            info.setCashOrderSerial(cashOrderSerial);

            String cooperatorOrderSerial = JsonUtils.getString(resp, "CooperatorOrderSerial");
            if (TextUtils.isEmpty(cooperatorOrderSerial)) {
                result.error = missingFieldError("CooperatorOrderSerial");
                return false;
            }
            info.setCooperatorOrderSerial(cooperatorOrderSerial);

            // Presence is checked first and reported as missing; text that is present but not a
            // number fails in the parse below and is reported as invalid.
            String temp = JsonUtils.getString(resp, "OrderMoney");
            if (TextUtils.isEmpty(temp)) {
                result.error = missingFieldError("OrderMoney");
                return false;
            }
            temp = temp.trim();
            try {
                // Parsed as a float and rounded to cents. For example, "12.5" becomes 1250 and
                // "19.99" becomes 1999.
                float f = Float.parseFloat(temp);
                info.setOrderPriceCent(AmountFormatter.toCents(f));
            } catch (Exception e) {
                result.error = invalidFieldError("OrderMoney");
                return false;
            }
            temp = JsonUtils.getString(resp, "OrderStatus");
            if (TextUtils.isEmpty(temp)) {
                result.error = missingFieldError("OrderStatus");
                return false;
            }

            try {
                // Only 0, 1 and 2 are accepted; 3 or "-1" are out of range and "x" fails to parse,
                // and all of them are reported as an invalid OrderStatus.
                int status = Integer.parseInt(temp.trim());
                switch (status) {
                    case 0:
                    case 1:
                    case 2:
                        info.setStatus(status);
                        break;
                    default:
                        result.error = invalidFieldError("OrderStatus");
                        return false;
                }
            } catch (Exception ex) {
                result.error = invalidFieldError("OrderStatus");
                return false;
            }

            // StatusMsg is required, so a reply with a valid status but no message still fails.
            String statusMsg = JsonUtils.getString(resp, "StatusMsg");
            if (TextUtils.isEmpty(statusMsg)) {
                result.error = missingFieldError("StatusMsg");
                return false;
            }
            info.setStatusDesc(statusMsg);

            // 可选字段
            temp = JsonUtils.getString(resp, "ActivityInfo");
            // ActivityInfo is kept as the raw string, not parsed; when it is absent,
            // setActivityInfo is not called.
            if (!TextUtils.isEmpty(temp)) {
                info.setActivityInfo(temp);
            }
            result.data = info;
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        // The key depends on the factory, so the body carries exactly one of the two serial keys
        // plus AccessToken.
        data.put(orderKey, orderValue);
        data.put("AccessToken", accessToken);
        return data;
    }

    @Override
    protected String getUrl() {
        // Pay URL constant unless empty, else the inherited URL.
        String url = ApiConstants.PAY_URL;
        if (TextUtils.isEmpty(url)) {
            return super.getUrl();
        }
        return url;
    }
}
