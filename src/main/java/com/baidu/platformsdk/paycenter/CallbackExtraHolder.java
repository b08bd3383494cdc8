/*
 * Holds two strings handed over with an order, each set separately; getExtraInfo returns the one
 * given to setExtInfo.
 */
package com.baidu.platformsdk.paycenter;

/**
 * What the game handed with the order: the callback extra and the order's ext info.
 */
public class CallbackExtraHolder {

    private String callbackExtra;
    private String extInfo;

    public void setCallbackExtra(String callbackExtra) {
        this.callbackExtra = callbackExtra;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getExtraInfo() {
        return extInfo;
    }
}
