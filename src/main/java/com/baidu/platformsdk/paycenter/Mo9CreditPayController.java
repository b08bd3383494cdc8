/*
 * Runs a Mo9 credit payment. A fixed-amount order goes straight to submitPayment after
 * prepareFixPay. An open amount first shows a PaymentScreenController whose listener writes the
 * chosen cents into payInfo and then submits. A successful request stores the CashOrderResult and,
 * for channels of type Mo9Credit, opens a CardSelectView on its jump URL. Both that view's result
 * code and the request's failure path go through dispatchResult, which maps the codes to
 * PayResult.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.Logger;

public class Mo9CreditPayController extends BasePayController {

  /**
   * This value is passed to the base class and compared with channel.getType to decide whether a
   * successful order opens card selection.
   */
  private static final String MO9_CREDIT_TYPE = "Mo9Credit";

  private CashOrderResult payResult;

  private PaymentScreenController screen;

  public Mo9CreditPayController() {
    super(MO9_CREDIT_TYPE);
  }

  @Override public void start() {
    screen = new PaymentScreenController(viewControllerManager);
    // Analytics tag 30 marks the start of this flow; tag 31 marks an amount pick on the checkout
    // screen.
    TagRecorder.onTag(screen.getContext(), TagBuilder.create(30));

    if (payInfo.isAmountFixed()) {
      startAuthenticatedPay();
    } else {
      startCheckout();
    }
  }

  private void startAuthenticatedPay() {
    prepareFixPay();
    submitPayment();
  }

  private void startCheckout() {
    showCheckoutScreen();
  }

  /**
   * 提交支付
   */
  private void submitPayment() {
    screen.showPayLoading();
    DialogUtils.logPayInfo(getClass(), payInfo);
    // A false return means no request went out and no callback will arrive, so the loading state
    // is cleared below.
    if (!AccountApi.requestMo9CreditPay(screen.getContext(), channel, payOptions, callbackInfo,
        actionInfo, payInfo,
        new ICallback() {
          public void handleResult(int resultCode, String message, CashOrderResult obj) {
            screen.hideLoading();
            // Code 0 does not finish the payment by itself; the result is reported only from card
            // selection. For any other channel type, nothing more happens after success.
            if (resultCode == 0) {
              payResult = obj;
              handleMo9CreditMode();
            } else if (ErrorCodeChecker.isFailureCode(resultCode)) {
              // Failure codes are passed on as code 0, which mapResultCode turns into
              // PayResult.fail.
              dispatchResult(0, message,
                  payResult == null ? "" : payResult.getCashOrderSerial());
            } else {
              DialogUtils.showErrorTip(screen.getContext());
            }
          }

          @Override public void onCallback(int code, String msg, Object data) {
            handleResult(code, msg, (CashOrderResult) data);
          }
        })) {
      screen.hideLoading();
      DialogUtils.showRequestFailedTip(screen.getContext());
    }
  }

  /**
   * 展示收银台
   */
  private void showCheckoutScreen() {
    screen.setAmountListener(new PayMoneyListener() {
      @Override public void onPayMoney(long money) {
        Logger.debug(getClass(), "onPayMoney ." + money);
        TagRecorder.onTag(screen.getContext(), TagBuilder.create(31));
        payInfo.setAmount(money);
        payInfo.setPayAmount(money);
        submitPayment();
      }
    });
    // Amount options must be set before showNext, because the screen's refreshData on first resume
    // treats missing amounts as a data error and navigates back.
    screen.setRateInfo(payInfo);
    screen.setAmountOptions(channel.getAmountList(),
        channel.getMinAmount(),
        channel.getMaxAmount());
    viewControllerManager.showNext(screen, null);
  }

  private void handleMo9CreditMode() {
    if (MO9_CREDIT_TYPE.equals(channel.getType())) {
      showCardSelection();
    }
  }

  private void showCardSelection() {
    CardSelectView selectView = new CardSelectView(viewControllerManager);
    selectView.setJumpUrl(payResult.getJumpUrl());
    selectView.setResultListener(new PayCallbackListener() {
      @Override public void onResult(int code, String message) {
        dispatchResult(code, message,
            payResult == null ? "" : payResult.getCashOrderSerial());
      }
    });
    viewControllerManager.showNext(selectView, null);
  }

  /**
   * CODE_SUBMIT and any unknown code map to submit, 0 maps to fail and 1 maps to success.
   */
  protected PayResult mapResultCode(int code) {
    switch (code) {
      case CardSelectView.CODE_SUBMIT:
        return PayResult.submit;
      case 0:
        return PayResult.fail;
      case 1:
        return PayResult.success;
      default:
        return PayResult.submit;
    }
  }

  protected void dispatchResult(int code, String message, String cashOrderSerial) {
    PayResult result = mapResultCode(code);
    // A submit result gets its own PayResultScreen and is reported with the channel id. Every
    // other code goes to the base notifyPayResult.
    if (code == CardSelectView.CODE_SUBMIT) {
      resultScreen = new PayResultScreen(viewControllerManager, result, payInfo, callbackInfo,
          channel.getDescription(), message, cashOrderSerial
      );
      resultScreen.show();
      reportPayResult(result, message, channel.getId());
    } else {
      super.notifyPayResult(result, message, cashOrderSerial);
    }
  }
}
