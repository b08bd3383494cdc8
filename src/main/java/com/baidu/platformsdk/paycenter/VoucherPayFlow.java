/*
 * Pays without a channel page by sending one voucher pay request from start(), with loading shown
 * on viewController. On success it records a stat event chosen by type and reports success with
 * PAY_CHANNEL_CODE. A known error reports fail, and any other code only shows an error dialog. A
 * request that is not issued shows a network error; one that is issued records a page tag.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.PageTagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.StatHelper;

public class VoucherPayFlow extends BasePayController {
    /**
     * Channel code passed to every notifyPayResult call in this flow.
     */
    private static final String PAY_CHANNEL_CODE = "10001";
    private PayCenterViewController viewController;
    private JsonResult result;
    public static final int TYPE_VOUCHER = 0;
    public static final int TYPE_KUDIAN = 1;
    /**
     * Chooses which success event is recorded; the one-argument constructor leaves it 0, the value
     * of TYPE_VOUCHER.
     */
    private int type;

    public VoucherPayFlow(PayCenterViewController viewController){
        // Passes no channel name to the base class, unlike the flows that name a channel.
        super(null);
        this.viewController=viewController;
    }
    public VoucherPayFlow(PayCenterViewController viewController, int type){
        super(null);
        this.viewController=viewController;
        this.type=type;
    }

    @Override
    public void start() {
        viewController.showPayLoading();
        DialogUtils.logPayInfo(this.getClass(), payInfo);
        if (!AccountApi.requestVoucherPay(viewController.getContext(), callbackInfo, actionInfo,
                payInfo, new ICallback() {
                    public void handleResult(int resultCode, String resultDesc,
                            JsonResult data) {
                        viewController.hideLoading();

                        if (resultCode == 0) {
                            // A type other than the two constants records no event but still
                            // reports success.
                            if (type == TYPE_KUDIAN) {
                                StatHelper.getInstance(viewController.getContext()).onEvent("pay_kudian_success");
                            } else if (type == TYPE_VOUCHER) {
                                StatHelper.getInstance(viewController.getContext()).onEvent("pay_voucher_success");
                            }

                            // result is assigned only here, so a known error reports an empty
                            // serial unless an earlier success set it.
                            result = data;
                            notifyPayResult(PayResult.success, resultDesc,
                                    result == null ? "" : result.getCashOrderSerial(), PAY_CHANNEL_CODE);
                        } else if (ErrorCodeChecker.isKnownError(resultCode)) {
                            notifyPayResult(PayResult.fail, resultDesc,
                                    result == null ? "" : result.getCashOrderSerial(), PAY_CHANNEL_CODE);
                        } else {
                            // Unknown codes only show an error; no pay result is reported.
                            DialogUtils.showRequestError(viewController.getContext());
                        }
                    }

                    @Override
                    public void onCallback(int resultCode, String resultDesc,
                                           Object data) {
                        handleResult(resultCode, resultDesc, (JsonResult) data);
                    }
                })) {
            // The request was not issued, so there is no callback to hide the loading.
            viewController.hideLoading();
            DialogUtils.showNetworkError(viewController.getContext());
        } else {
            //统计：开始请求
            TagRecorder.onTag(viewController.getContext(), PageTagBuilder.ofPage(229)
                    .withResult(true));
        }
    }

    @Override
    protected boolean isDirectPay() {
        return true;
    }

}
