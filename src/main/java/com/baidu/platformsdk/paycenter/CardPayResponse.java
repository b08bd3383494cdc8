/*
 * Mutable holder of one value, the cash order serial, read and written through a getter and
 * setter.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Reply of a card payment: the cash order serial.
 */
public class CardPayResponse {

    private String orderSerial;

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }
}
