/*
 * Plain holder for the AliPay fast-pay query reply: a status code and, for the pay-at-once case,
 * the quick-pay order to hand on.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Reply of the AliPay fast-pay query: status 0 = pay at once with the quick-pay order, 1 = fast
 * pay signed (ask to confirm), 2 = not signed.
 */
public class AliFastQueryResponse {

    private int status;
    /**
     * Null until set; the class comment ties it to status 0.
     */
    private AliPayOrderResponse kuaiPayOrder;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AliPayOrderResponse getKuaiPayOrder() {
        return kuaiPayOrder;
    }

    public void setKuaiPayOrder(AliPayOrderResponse kuaiPayOrder) {
        this.kuaiPayOrder = kuaiPayOrder;
    }
}
