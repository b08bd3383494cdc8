/*
 * Callback that receives the chosen card channel, amount, card number and password.
 */
package com.baidu.platformsdk.paycenter;

public interface CardPayListener {
    public void onPay(PayChannel<PayAmountConfig> channel, long amount, String cardNum, String password);
}
