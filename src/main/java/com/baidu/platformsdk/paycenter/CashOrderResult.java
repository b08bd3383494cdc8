/*
 * Holds the cash order serial and jump URL; CashOrderRequest fills both only after checking that
 * each is non-empty.
 */
package com.baidu.platformsdk.paycenter;

public class CashOrderResult {
    private String jumpUrl;
    private String cashOrderSerial;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
