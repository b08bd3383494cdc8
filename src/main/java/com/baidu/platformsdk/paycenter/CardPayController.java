/*
 * Runs a prepaid-card payment. start builds a CardPayView, records analytics tag 22 and wires a
 * listener. When the user submits a card, the listener records tag 23 and calls submitCardPay.
 * That method stores the chosen amount and channel on the shared payInfo, shows a loading state
 * and sends the request. The callback hides loading and turns the result code into a success, a
 * failure or a generic error tip.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.Logger;

public class CardPayController extends BaseCardPayController {

  private CardPayView screen;
  private CardPayResponse result;

  @Override public void start() {
    screen = new CardPayView(viewControllerManager);
    TagRecorder.onTag(screen.getContext(), TagBuilder.create(22));
    setupCallbacks();
  }

  private void setupCallbacks() {
    screen.setListener(new CardPayListener() {
      @Override public void onPay(PayChannel<PayAmountConfig> config,
          long amount,
          String cardNumber,
          String cardPassword) {
        Logger.debug(getClass(),
            "payChannel name :"
                + config.getName()
                + ",money cent :"
                + amount);
        TagRecorder.onTag(screen.getContext(), TagBuilder.create(23));
        submitCardPay(config, cardNumber, cardPassword, amount);
      }
    });
    // A fixed order amount prefills the view, using the last amount when one exists. An open
    // amount starts at 0 so that the user picks it.
    screen.setPaying(payInfo.isAmountFixed());
    if (payInfo.isAmountFixed()) {
      if (hasLastAmount()) {
        screen.setOrderAmount(lastAmount);
      } else {
        screen.setOrderAmount(payInfo.getAmount());
      }
    } else {
      screen.setOrderAmount(0L);
    }
    screen.setChannelData(channel, payInfo);
    viewControllerManager.showNext(screen, null);
  }

  private void submitCardPay(PayChannel<PayAmountConfig> config,
      String cardNumber,
      String cardPassword,
      long amount) {
    // An open-amount order takes the picked value as its order amount. A fixed order keeps its own
    // amount, and only the charged payAmount changes.
    if (!payInfo.isAmountFixed()) {
      payInfo.setAmount(amount);
    }
    payChannel = config;
    payInfo.setPayAmount(amount);
    screen.showPayLoading();
    DialogUtils.logPayInfo(getClass(), payInfo);
    // A false return means the request was not sent and no callback will come, so the loading
    // state is cleared right here.
    if (!AccountApi.requestCardPay(screen.getContext(), config, payOptions, callbackInfo, actionInfo,
        payInfo, cardNumber, cardPassword,
        new ICallback() {
          public void handleResult(int code, String message, CardPayResponse response) {
            screen.hideLoading();
            // Code 0 reports success and codes that ErrorCodeChecker marks as failures report
            // fail. Any other code only shows an error tip and reports no result.
            if (code == 0) {
              result = response;
              notifyPayResult(PayResult.success, message,
                  result == null ? "" : result.getOrderSerial());
            } else if (ErrorCodeChecker.isFailureCode(code)) {
              notifyPayResult(PayResult.fail, message,
                  result == null ? "" : result.getOrderSerial());
            } else {
              DialogUtils.showErrorTip(screen.getContext());
            }
          }

          @Override public void onCallback(int code, String msg, Object data) {
            handleResult(code, msg, (CardPayResponse) data);
          }
        })) {
      screen.hideLoading();
      DialogUtils.showRequestFailedTip(screen.getContext());
    }
  }
}
