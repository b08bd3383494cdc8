/*
 * Mutable holder with one field, the cash order serial, written by the setter and read by the
 * getter.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Reply of a voucher or kudian payment.
 */
public class JsonResult {

    private String cashOrderSerial;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
