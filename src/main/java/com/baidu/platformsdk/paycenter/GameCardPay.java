/*
 * Runs a game card payment from the input page to the result. start builds the
 * GameCardPayController page and calls showCardForm, which sets the page's minimum amount, loads
 * the channel and payInfo, and registers a listener before showing the page. Each submit goes to
 * submitCardPay, which writes the amount into the shared payInfo, shows loading and posts the
 * request through AccountApi. The request's callback calls onPayResponse, which either ends the
 * flow through notifyPayResult or shows an error dialog. start must run first, because every other
 * method uses the payView it creates.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.Logger;

/**
 * Game card flow. start builds the card page and shows it at once.
 */
public class GameCardPay extends BaseCardPayController{

	private GameCardPayController payView;
	protected CardPayResponse payResult;
	
	@Override
	public void start() {
		payView = new GameCardPayController(viewControllerManager);
		TagRecorder.onTag(payView.getContext(), TagBuilder.create(26));
		showCardForm();
	}
	
	/**
	 * 显示卡密输入流程，即展示包含充值卡列表的卡密输入界面
	 */
	public void showCardForm(){
		// A fixed amount sets the minimum to lastAmount if there is one, otherwise to payInfo's
		// amount; for example, a fixed 1000 with no last amount gives 1000. An open amount sets
		// the minimum to 0.
		if(payInfo.isAmountFixed()){
			if(hasLastAmount()){
				payView.setMinPayCent(lastAmount);
			}else{
				payView.setMinPayCent(payInfo.getAmount());
			}
		}else{
			payView.setMinPayCent(0L);
		}
		payView.load(channel, payInfo);
		payView.setExchangeMode(payInfo.isAmountFixed());
		payView.setListener(new CardSubmitListener() {
			
			@Override
			public void onCardSubmit(PayChannel<PayChannelInfo> payChannel,
					long payCent, String cardNumber, String cardPwd) {
				Logger.debug(getClass(), "payChannel name :"+payChannel.getName()+",money cent :"+payCent);
				TagRecorder.onTag(payView.getContext(), TagBuilder.create(27));
				submitCardPay(payChannel,payCent, cardNumber, cardPwd);
			}
		});
		viewControllerManager.showNext(payView, null);
	}


	/**
	 * 提交卡密充值
	 */
	private void submitCardPay(PayChannel<PayChannelInfo> payChannel, long payCent, 
			final String cardNumber, final String cardPwd) {
		if(!payInfo.isAmountFixed()){ //已有金额时不重新赋值
			payInfo.setAmount(payCent);
		}
		this.payChannel = payChannel;
		// payAmount always takes the submitted value, even when the amount is fixed and stays
		// unchanged.
		payInfo.setPayAmount(payCent);
		payView.showPayLoading();
		DialogUtils.logPayInfo(getClass(), payInfo);
		boolean posted = AccountApi.requestCardPay(viewControllerManager.getActivity(), payChannel, payOptions, callbackInfo, actionInfo,
				payInfo, cardNumber, cardPwd, new ICallback() {
					
					@Override
					public void onCallback(int resultCode, String resultDesc, Object data) {
				        onPayResponse(resultCode, resultDesc, (CardPayResponse) data);
					}
				});
		
		// A false result means no request was sent, so the loading indicator is removed here and
		// the submit error is shown.
		if (!posted) {
			payView.hideLoading();
			DialogUtils.showSubmitError(payView.getContext());
		}
	}

	public void onPayResponse(int resultCode, String resultDesc, CardPayResponse cardPayResponse){
		
		// The loading indicator is removed first, whatever the result code is.
		payView.hideLoading();
		
		switch (resultCode) {
		case 0:
			payResult = cardPayResponse;
			// A null response gives an empty order serial instead of throwing.
			notifyPayResult(PayResult.success, resultDesc, payResult==null?"":payResult.getOrderSerial());
			break;
		default:
			// Codes that ErrorCodeChecker treats as pay failures end the flow with a fail result.
			// Any other nonzero code only shows an error dialog, and notifyPayResult is not
			// called.
			if(ErrorCodeChecker.isPayFailCode(resultCode)){
				notifyPayResult(PayResult.fail, resultDesc, payResult==null?"":payResult.getOrderSerial());
			}else{
				DialogUtils.showPayError(payView.getContext());
			}
			break;
		}
	}

}
