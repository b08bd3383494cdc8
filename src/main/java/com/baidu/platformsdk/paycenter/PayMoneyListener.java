/*
 * One callback carrying the amount a user picked on an amount page.
 */
package com.baidu.platformsdk.paycenter;

/**
 * The amount chosen on an amount page, in cents.
 */
public interface PayMoneyListener {

    void onPayMoney(long money);
}
