/*
 * Creates a cash order for a pay channel and exchange item and reads back the order serial and the
 * URL to jump to. Only parsing is overridden here, so the request body and URL come from
 * TypedRequest; the factory fixes the request code, call policy and request type and passes the
 * extra arguments along.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

public class CashOrderRequest extends TypedRequest<CashOrderResult> {
    private CashOrderRequest(Context context, PayChannel<?> channel, ExchangeInfo itemInfo) {
        super(context, channel, itemInfo);
    }

    /**
     * extras are passed as-is to setExtras; no count or type is checked here.
     */
    public static CashOrderRequest createCashOrderRequest(Context context, PayChannel<?> channel, ExchangeInfo item,
                                                         Object... extras) {
        CashOrderRequest request = new CashOrderRequest(context, channel, item);
        request.setRequestCode((short) 354);
        request.setCallPolicy(4);
        request.setRequestType(7);
        request.setExtras(extras);
        return request;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, CashOrderResult> result,
                                    JSONObject resp) {
        // Both CashOrderSerial and JumpURL must be non-empty; the serial is checked first, so a
        // reply lacking both reports only the serial.
        if (apiCode == 0) {
            String cashOrderSerial = JsonUtils.getString(resp, "CashOrderSerial");
            if (TextUtils.isEmpty(cashOrderSerial)) {
                result.error = missingFieldError("CashOrderSerial");
                return false;
            }
            String url = JsonUtils.getString(resp, "JumpURL");
            if (TextUtils.isEmpty(url)) {
                result.error = missingFieldError("JumpURL");
                return false;
            }
            CashOrderResult r = new CashOrderResult();
            r.setCashOrderSerial(cashOrderSerial);
            r.setJumpUrl(url);
            result.data = r;
        }
        return true;
    }
}
