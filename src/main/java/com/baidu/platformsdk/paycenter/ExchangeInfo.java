/*
 * Snapshot made from a PayOrderInfo and the session current at that moment, which the cashier
 * reads and updates. setAmount changes the order amount, and setPayAmount records the amount of
 * this payment.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * The order being paid: its amount in cents (fixed when the game set a price), the ratio and
 * goods name, the amount chosen for this payment and the payer's access token.
 */
public class ExchangeInfo {

    private String accessToken;
    private String orderSerial;
    private String goodsName;
    private int ratio;
    private boolean fixed;
    private long amount;
    /**
     * Stays 0 until setPayAmount is called.
     */
    private long payAmount;

    /**
     * The access token is the live session's at this moment (null without one).
     */
    public static ExchangeInfo fromOrder(PayOrderInfo order) {
        ExchangeInfo info = new ExchangeInfo();
        UserSession session = SessionStore.getInstance().getCurrentSession();
        // The token is read once here, so a session that changes later is not seen by this
        // instance.
        info.accessToken = session == null ? null : session.getSessionToken();
        info.orderSerial = order.getCooperatorOrderSerial();
        info.goodsName = order.getProductName();
        info.ratio = order.getRatio();
        info.amount = order.getTotalPriceCent();
        // A total of 600 cents makes the amount fixed; a total of 0 or less leaves it open for the
        // user to choose.
        info.fixed = info.amount > 0;
        return info;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The game's own order serial.
     */
    public String getOrderSerial() {
        return orderSerial;
    }

    public boolean isAmountFixed() {
        return fixed;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Does not touch the fixed flag, which only fromOrder sets.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * The amount paid now, in cents.
     */
    public long getPayAmount() {
        return payAmount;
    }

    public int getRatio() {
        return ratio;
    }

    public String getGoodsName() {
        return goodsName;
    }

    @Override
    public String toString() {
        // The access token is left out of this text, which DialogUtils writes to the debug log.
        return "ExchangeInfo{order=" + orderSerial + ", goods=" + goodsName + ", amount=" + amount + ", payAmount=" + payAmount
                + ", ratio=" + ratio + ", fixed=" + fixed + "}";
    }
}
