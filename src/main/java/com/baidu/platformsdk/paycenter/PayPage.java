/*
 * An amount screen that also holds the order it pays for. The flow stores the product name,
 * description and price through setOrderInfo, and the extra info separately through setExtraInfo.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * Amount page of the wallet and web pay flows: the amount screen, plus the order it pays for.
 */
public class PayPage extends PaymentScreenController {

    private String productName;
    private String productDesc;
    private long price;
    private String extraInfo;

    public PayPage(ViewControllerManager manager) {
        super(manager);
    }

    public void setOrderInfo(String productName, String productDesc, long price) {
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
