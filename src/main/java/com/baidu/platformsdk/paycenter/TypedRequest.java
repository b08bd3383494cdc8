/*
 * Base for pay-channel order requests, sent to ApiConstants.PAY_URL with the default
 * RequestConfig. Subclasses supply the channel and the ExchangeInfo. buildParams puts the channel
 * id, access token, both amounts and the game's order serial first, then hands the data and extras
 * to PayOrderRequest.putExtras. buildEnvelope adds RequestType beside the params.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order request for one pay channel: its Params start with the channel and the order being
 * paid, and the envelope carries the request type.
 */
public abstract class TypedRequest<T> extends ApiRequest<T> {

    private final PayChannel<?> channel;
    private final ExchangeInfo exchangeInfo;
    private int requestType;
    /**
     * Empty by default, so putExtras gets an array even when setExtras is never called.
     */
    private Object[] extras = {};

    protected TypedRequest(Context context, PayChannel<?> channel, ExchangeInfo exchangeInfo) {
        super(context, ApiConstants.PAY_URL, RequestConfig.getDefault());
        this.channel = channel;
        this.exchangeInfo = exchangeInfo;
    }

    /**
     * Must be set before the envelope is built, or RequestType goes out as 0.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** The game's ExtInfo and the ActionInfo among what the order was asked with. */
    void setExtras(Object... extras) {
        this.extras = extras;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("PayChannelId", channel.getId());
        data.put("AccessToken", exchangeInfo.getAccessToken());
        // Amounts go out as decimal strings; for example, 600 becomes "600".
        data.put("OrderMoneyCent", String.valueOf(exchangeInfo.getAmount()));
        // the order is kept under the game's serial
        data.put("PayMoneyCent", String.valueOf(exchangeInfo.getPayAmount()));
        data.put("CooperatorOrderSerial", exchangeInfo.getOrderSerial());
        return PayOrderRequest.putExtras(data, extras);
    }

    @Override
    JSONObject buildEnvelope() throws JSONException {
        return super.buildEnvelope().put("RequestType", requestType);
    }
}
