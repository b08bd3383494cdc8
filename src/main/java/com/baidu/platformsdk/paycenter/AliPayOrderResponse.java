/*
 * Plain holder for an AliPay order's serial and order text, both null until set.
 */
package com.baidu.platformsdk.paycenter;

/**
 * An AliPay order: its cash order serial and the order text handed to the wallet app.
 */
public class AliPayOrderResponse {

    private String orderId;
    private String payInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
