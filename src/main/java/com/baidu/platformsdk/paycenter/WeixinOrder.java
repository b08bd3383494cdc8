/*
 * Holds the order fields that WeixinWalletRequest parses: the serial, the parameter handed to
 * WxPayHelper.pay, and the URL and version handed to WxPayHelper.downloadPlugin.
 */
package com.baidu.platformsdk.paycenter;

public class WeixinOrder {
    private String orderSerial;
    private String parameter;
    private String upgradeUrl;
    /**
     * Stays 0 when the reply has no UpgradeVersion.
     */
    private int upgradeVersion;

    public String getCashOrderSerial() {
        return orderSerial;
    }

    public void setCashOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public int getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(int upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
