/*
 * Lets the card page hand the chosen channel, payCent, card number and password to the code that
 * submits them.
 */
package com.baidu.platformsdk.paycenter;

/**
 * 卡密提交监听器
 */
public interface CardSubmitListener {

	void onCardSubmit(PayChannel<PayChannelInfo> payChannel,long payCent, String cardNumber, String cardPwd);
}
