/*
 * Card-secret flow whose only addition is a constructor taking the cashier page; its behaviour
 * comes from CardPayController.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Card-secret pay started from the cashier page (PayManager.startCardPay / startDirectCardPay).
 */
public class CardPayFlow extends CardPayController {

    public CardPayFlow(PayCenterViewController order) {
    }
}
