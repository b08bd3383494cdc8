/*
 * Adds only a constructor taking the cashier page; all of its behaviour comes from its superclass.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Wallet pay started from the cashier page (PayManager.startWalletPay): a cash order for the
 * channel paid on the channel's web page.
 */
public class BasicPayFlow extends TencentPayFlow {

    public BasicPayFlow(PayCenterViewController order) {
    }
}
