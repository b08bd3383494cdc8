/*
 * A mutable holder for the one field a balance payment's reply carries; PayOrderRequest's parser
 * fills it.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Reply of a balance payment (91 bean, Ku coin): the cash order serial.
 */
public class PayResponse {

    private String cashOrderSerial;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
