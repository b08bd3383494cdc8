/*
 * Builds and parses the pay-center requests that create or settle a cash order, with one request
 * code per kind. Factory methods fix the code and the reply type, and some add their own fields to
 * params. buildParams then merges those fields with the channel id, the order fields from
 * ExchangeInfo and the extras. parseResponse checks the reply for CashOrderSerial and wraps it,
 * with any fields that belong to that kind, in the reply object that matches the code. The static
 * putOrder and putExtras hold the field layout shared with other requests.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order and payment requests of the pay flows. Params: the channel, the order (amounts, the
 * game's serial) and the game's extras; the reply's Data names the cash order (CashOrderSerial).
 */
public class PayOrderRequest<T> extends ApiRequest<T> {

    /**
     * Request codes, one per kind; the same code is set on the request and selects the reply type
     * in parseResponse.
     */
    static final short ALIPAY_ORDER = 381;
    static final short ALIFAST_QUERY = 382;
    static final short ALIFAST_DEDUCT = 383;
    static final short BALANCE_PAY = 384;
    static final short CARD_PAY = 385;
    static final short VOUCHER_PAY = 387;

    /**
     * Set only by the factories; the reply type each factory declares must match the object
     * parseResponse builds for this code, or the unchecked casts there fail later at the caller.
     */
    private final short code;
    private final String channelId;
    private final ExchangeInfo info;
    private final Object[] extras;
    /**
     * Fields that belong to one kind of request, filled by the factories; buildParams copies them
     * rather than sending this object.
     */
    private final JSONObject params = new JSONObject();

    private PayOrderRequest(Context context, short code, String channelId, ExchangeInfo info, Object... extras) {
        super(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        this.code = code;
        this.channelId = channelId;
        this.info = info;
        this.extras = extras;
        setRequestCode(code);
        setCallPolicy(4);
    }

    static PayOrderRequest<AliPayOrderResponse> createAliPay(Context context, PayChannel<?> channel,
                                                             ExchangeInfo info, Object... extras) {
        return new PayOrderRequest<AliPayOrderResponse>(context, ALIPAY_ORDER, channel.getId(), info, extras);
    }

    static PayOrderRequest<AliFastQueryResponse> createAliFastQuery(Context context, PayChannel<?> channel,
                                                                    ExchangeInfo info, Object... extras) {
        return new PayOrderRequest<AliFastQueryResponse>(context, ALIFAST_QUERY, channel.getId(), info, extras);
    }

    static PayOrderRequest<AliFastDeductResponse> createAliFastDeduct(Context context, PayChannel<?> channel,
                                                                      ExchangeInfo info, Object... extras) {
        return new PayOrderRequest<AliFastDeductResponse>(context, ALIFAST_DEDUCT, channel.getId(), info, extras);
    }

    /**
     * balanceType "2" 91 bean (kudian), "1" Ku coin.
     */
    static PayOrderRequest<PayResponse> createBalancePay(Context context, TopLevelPayChannel channel, String balanceType,
                                                         ExchangeInfo info, Object... extras) {
        PayOrderRequest<PayResponse> r = new PayOrderRequest<PayResponse>(context, BALANCE_PAY, channel.getId(), info,
                extras);
        r.put("BalanceType", balanceType);
        return r;
    }

    static PayOrderRequest<CardPayResponse> createCardPay(Context context, PayChannel<?> channel, ExchangeInfo info,
                                                          String cardNumber, String cardPassword, Object... extras) {
        PayOrderRequest<CardPayResponse> r = new PayOrderRequest<CardPayResponse>(context, CARD_PAY, channel.getId(),
                info, extras);
        r.put("CardNumber", cardNumber);
        r.put("CardPassword", cardPassword);
        return r;
    }

    /**
     * The voucher or kudian is named by the ActionInfo extra.
     */
    static PayOrderRequest<JsonResult> createVoucherPay(Context context, ExchangeInfo info, Object... extras) {
        // With a null channel id, buildParams puts a null PayChannelId, which org.json treats as
        // removing the key, so these requests send none.
        return new PayOrderRequest<JsonResult>(context, VOUCHER_PAY, null, info, extras);
    }

    private void put(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException ignored) {
            // keys are never null
        }
    }

    /**
     * The order part of every pay request (also sent by TypedRequest).
     */
    static void putOrder(JSONObject data, ExchangeInfo info) throws JSONException {
        data.put("AccessToken", info.getAccessToken());
        // Amounts go out as decimal strings, e.g. an amount of 600 becomes "600".
        data.put("OrderMoneyCent", String.valueOf(info.getAmount()));
        data.put("PayMoneyCent", String.valueOf(info.getPayAmount()));
        data.put("CooperatorOrderSerial", info.getOrderSerial());
        data.put("GoodsName", info.getGoodsName());
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        // Copying through the string form means each build starts from the factory fields alone,
        // so the fields put below never pile up in params across builds.
        JSONObject data = new JSONObject(params.toString());
        data.put("PayChannelId", channelId);
        putOrder(data, info);
        return putExtras(data, extras);
    }

    /**
     * The game's ExtInfo and the ActionInfo of what pays beside the channel (also sent by TypedRequest).
     */
    static JSONObject putExtras(JSONObject data, Object... extras) throws JSONException {
        // Extras of other types are skipped; if two extras share a type, the later one overwrites
        // the key.
        for (Object extra : extras) {
            if (extra instanceof CallbackExtraHolder) {
                data.put("ExtInfo", ((CallbackExtraHolder) extra).getExtraInfo());
            } else if (extra instanceof ActionInfo) {
                // ActionInfo is sent in its toString() form.
                data.put("ActionInfo", extra.toString());
            }
        }
        return data;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, T> result,
                                    JSONObject resp) {
        String serial = JsonUtils.getString(resp, "CashOrderSerial");
        // a failure may still name the order; a success must
        if (apiCode == 0 && code != ALIFAST_QUERY && TextUtils.isEmpty(serial)) {
            result.error = missingFieldError("CashOrderSerial");
            return false;
        }
        // A failed call with no serial is accepted without building a reply, so result.data is
        // left untouched; a failed call that names a serial still gets its reply object below.
        if (apiCode != 0 && TextUtils.isEmpty(serial)) {
            return true;
        }
        switch (code) {
            case ALIPAY_ORDER:
                result.data = (T) aliOrder(serial, resp);
                break;
            case ALIFAST_QUERY: {
                Number status = JsonUtils.getNumber(resp, "Status");
                // Status is required only on success; on failure a missing status becomes 0.
                if (apiCode == 0 && status == null) {
                    result.error = missingFieldError("Status");
                    return false;
                }
                AliFastQueryResponse q = new AliFastQueryResponse();
                q.setStatus(status == null ? 0 : status.intValue());
                // An order is attached only when a serial came back, e.g. a successful query
                // without CashOrderSerial yields the status alone.
                if (!TextUtils.isEmpty(serial)) {
                    q.setKuaiPayOrder(aliOrder(serial, resp));
                }
                result.data = (T) q;
                break;
            }
            case ALIFAST_DEDUCT: {
                AliFastDeductResponse d = new AliFastDeductResponse();
                d.setOrderId(serial);
                d.setSignUrl(JsonUtils.getString(resp, "SignUrl"));
                Number status = JsonUtils.getNumber(resp, "DeductStatus");
                // A missing DeductStatus becomes -1.
                d.setDeductStatus(status == null ? -1 : status.intValue());
                result.data = (T) d;
                break;
            }
            case BALANCE_PAY: {
                PayResponse p = new PayResponse();
                p.setCashOrderSerial(serial);
                result.data = (T) p;
                break;
            }
            case CARD_PAY: {
                CardPayResponse c = new CardPayResponse();
                c.setOrderSerial(serial);
                result.data = (T) c;
                break;
            }
            // VOUCHER_PAY lands here, like any code without its own case, so its reply is a
            // JsonResult.
            default: {
                JsonResult j = new JsonResult();
                j.setCashOrderSerial(serial);
                result.data = (T) j;
                break;
            }
        }
        return true;
    }

    /**
     * Shared by the order and query replies, so both take the serial and PayInfo from the same
     * reply object.
     */
    private static AliPayOrderResponse aliOrder(String serial, JSONObject resp) {
        AliPayOrderResponse o = new AliPayOrderResponse();
        o.setOrderId(serial);
        o.setPayInfo(JsonUtils.getString(resp, "PayInfo"));
        return o;
    }
}
