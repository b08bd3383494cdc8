/*
 * Plain holder for an AliPay fast deduct or signing reply, filled through its setters; the class
 * comment gives what each deductStatus value means.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Reply of an AliPay fast deduct or signing: deductStatus 0 = paid, 1 = to be confirmed in the
 * wallet app at signUrl, other = failed.
 */
public class AliFastDeductResponse {

    private String orderId;
    private String signUrl;
    /**
     * An int field starts at 0, so a reply whose status was never set reads as paid.
     */
    private int deductStatus;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public int getDeductStatus() {
        return deductStatus;
    }

    public void setDeductStatus(int deductStatus) {
        this.deductStatus = deductStatus;
    }
}
