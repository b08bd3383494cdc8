/*
 * Runs a payment through the "TencentWap" channel. start() builds a PayPage and records a tag. A
 * fixed amount requests the order at once; otherwise the amount page is shown first and the order
 * is requested when an amount is picked. A successful order opens CardSelectView with the order's
 * jump URL, and its result comes back through handlePayResult. payPage and result are shared
 * across these callbacks.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.Logger;

public class TencentPayFlow extends BasePayController {
    /**
     * Rebuilt on each start(). It supplies the loading indicator and the context for requests,
     * tags and error dialogs.
     */
    private PayPage payPage;
    private static final String CHANNEL_NAME = "TencentWap";
    /**
     * Set only when an order succeeds. Result handlers read its serial and use an empty string
     * while it is null.
     */
    private CashOrderResult result;

    public TencentPayFlow() {
        super(CHANNEL_NAME);
    }

    @Override
    public void start() {
        // A new PayPage is created on every start() call. Fixed-amount orders skip the amount
        // selection page.
        payPage = new PayPage(viewControllerManager);
        TagRecorder.onTag(payPage.getContext(), TagBuilder.create(32));
        if (payInfo.isAmountFixed()) {
            startFixPay();
        } else {
            startNoFixPay();
        }
    }

    private void startFixPay() {
        prepareFixPay();
        requestOrder();
    }

    private void startNoFixPay() {
        showMoneySelect();
    }

    /**
     * Picking an amount writes it into payInfo as both the amount and the pay amount, then
     * requests the order.
     */
    private void showMoneySelect() {
        payPage.setAmountListener(new PayMoneyListener() {
            @Override
            public void onPayMoney(long money) {
                Logger.debug(this.getClass(), "onPayMoney ." + money);
                TagRecorder.onTag(payPage.getContext(), TagBuilder.create(33));
                payInfo.setAmount(money);
                payInfo.setPayAmount(money);
                requestOrder();
            }
        });

        payPage.setOrderInfo(order.getProductName(), order.getProductDesc(), order.getPrice());
        payPage.setRateInfo(payInfo);
        payPage.setAmountOptions(channel.getAmountList(), channel.getMinAmount(), channel.getMaxAmount());
        payPage.setExtraInfo(callbackInfo.getExtraInfo());

        viewControllerManager.showNext(payPage, null);
    }

    private void requestOrder() {
        // Loading is hidden on every callback path, and also when the request is not sent.
        payPage.showPayLoading();
        DialogUtils.logPayInfo(this.getClass(), payInfo);
        // A false return means the request was not issued and is treated as a network error.
        if (!AccountApi.requestTencentOrder(payPage.getContext(), order, payOptions,
                callbackInfo, actionInfo, payInfo, new ICallback() {
                    public void handleResult(int resultCode, String resultDesc,
                            CashOrderResult data) {
                        payPage.hideLoading();

                        if (resultCode == 0) {
                            result = data;
                            onOrderCreated();
                        } else if (ErrorCodeChecker.isKnownError(resultCode)) {
                            // Known errors pass status 0, which toPayResult maps to fail and which
                            // then goes through notifyPayResult.
                            handlePayResult(0, resultDesc, result == null ? "" : result.getCashOrderSerial());
                        } else {
                            // Other codes only show an error dialog and produce no pay result.
                            DialogUtils.showRequestError(payPage.getContext());
                        }
                    }

                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object data) {
                        handleResult(resultCode, resultDesc, (CashOrderResult) data);
                    }
                })) {
            payPage.hideLoading();
            DialogUtils.showNetworkError(payPage.getContext());
        }
    }

    private void onOrderCreated() {
        // Orders of any other pay type stop here, with no further screen.
        if ("TencentWap".equals(this.order.getPayType())) {
            showTencentPayPage();
        }
    }

    private void showTencentPayPage() {
        CardSelectView csView = new CardSelectView(viewControllerManager);
        csView.setJumpUrl(result.getJumpUrl());
        csView.setResultListener(new PayCallbackListener() {

            @Override
            public void onResult(int resultCode, String resultDesc) {
                TencentPayFlow.this.handlePayResult(resultCode, resultDesc,
                        result == null ? "" : result.getCashOrderSerial());
            }
        });
        viewControllerManager.showNext(csView, null);
    }

    /**
     * 1 maps to success and 0 to fail; CODE_SUBMIT and every other code map to submit.
     */
    protected PayResult toPayResult(int payStatusCode) {
        PayResult result = null;
        switch (payStatusCode) {
        case CardSelectView.CODE_SUBMIT:
            result = PayResult.submit;
            break;
        case 0:
            result = PayResult.fail;
            break;
        case 1:
            result = PayResult.success;
            break;
        default:
            result = PayResult.submit;
            break;
        }
        return result;
    }

    protected void handlePayResult(int payStatusCode, String payResultDesc, String cashOrderSerial) {
        PayResult result = toPayResult(payStatusCode);

        // Only code 1000 opens the result screen here and reports. Every other code, including
        // unknown ones mapped to submit, goes through notifyPayResult.
        if (payStatusCode == CardSelectView.CODE_SUBMIT) {
            resultScreen = new PayResultScreen(viewControllerManager, result, payInfo,
                    callbackInfo, order.getProductDesc(), payResultDesc, cashOrderSerial);
            resultScreen.show();

            // Reported with the order id, not the cash order serial that the result screen shows.
            reportPayResult(result, payResultDesc, order.getOrderId());
        } else {
            super.notifyPayResult(result, payResultDesc, cashOrderSerial);
        }
    }
}
