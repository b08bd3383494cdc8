/*
 * Runs a payment through the "WeixinWallet" channel. It either requests the order at once for a
 * fixed amount or shows the amount page first. The order request sends the WeChat SDK, plugin and
 * app versions from WxPayHelper. A successful order goes to WxPayHelper.pay with the order's
 * parameter, and the pay result code is mapped by toPayResult. Two specific reply codes lead
 * instead to an install/update dialog, which can start a plugin download, or to a toast.
 * weixinOrder carries the latest reply between these steps.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.PageTagBuilder;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;

public class WeixinWalletFlow extends BasePayController {
    private static final String CHANNEL_NAME = "WeixinWallet";

    private PayPage payPage;
    /**
     * Replaced by every order reply, failed ones included, and read later by performPay and
     * downloadPlugin.
     */
    private WeixinOrder weixinOrder;

    public WeixinWalletFlow() {
        super(CHANNEL_NAME);
    }

    @Override
    public void start() {
        startPay();
    }

    /**
     * payPage is rebuilt on each start(). Fixed-amount orders never show it, which the error
     * handlers rely on when deciding whether to go back.
     */
    private void startPay() {
        StatHelper.getInstance(viewControllerManager.getActivity()).onEvent("pay_wechat");
        payPage = new PayPage(viewControllerManager);

        if (payInfo.isAmountFixed()) {
            Logger.debug(WeixinWalletFlow.class.getSimpleName(), "fix pay");
            startFixPay();
        } else {
            Logger.debug(WeixinWalletFlow.class.getSimpleName(), "nofix pay");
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

    private void requestOrder() {
        payPage.showPayLoading();
        DialogUtils.logPayInfo(this.getClass(), payInfo);
        // Read once per request; the same values pick the dialog texts in the 386101 branch.
        final com.baidu.platformsdk.wxpay.WxVersionInfo wxInfo = com.baidu.platformsdk.wxpay.WxPayHelper
                .getVersionInfo(payPage.getContext());
        if (!AccountApi.requestWeixinOrder(payPage.getContext(), order, payOptions, callbackInfo,
                actionInfo, payInfo, wxInfo.getSdkVersion() + "", wxInfo.getPluginVersion() + "",
                wxInfo.getWeixinVersion() + "", new ICallback() {
                    public void handleResult(int resultCode, String resultDesc,
                            WeixinOrder data) {
                        Logger.debug(WeixinWalletFlow.class.getSimpleName(), "requestOrder .. onCallback resultCode:" + resultCode);

                        payPage.hideLoading();
                        // Stored before the code is checked, so the dialog's download button can
                        // use the upgrade URL from this reply.
                        weixinOrder = data;


                        if (resultCode == 0) {
                            performPay();
                        } else if (resultCode == 386101) {
                            Context context = payPage.getContext();
                            String desc;
                            String okButton;
                            // A plugin version above 0 shows the update texts; 0 or less shows the
                            // install texts.
                            if (wxInfo.getPluginVersion() > 0) {
                                desc = ResourceHelper.getString(context, "bdp_paycenter_weixin_app_need_update");
                                okButton = ResourceHelper.getString(context, "bdp_paycenter_weixin_app_update");
                            } else {
                                desc = ResourceHelper.getString(context, "bdp_paycenter_weixin_app_not_installed");
                                okButton = ResourceHelper.getString(context, "bdp_paycenter_weixin_app_install");
                            }
                            final ConfirmDialog dialog = new ConfirmDialog(payPage.getActivity());
                            StatHelper.getInstance(viewControllerManager.getActivity()).onEvent("pay_wechat_install");
                            dialog.setNegativeButton(ResourceHelper.getString(context, "bdp_paycenter_weixin_pay_by_others"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Goes back only when the amount page was shown, which happens
                                    // only for non-fixed amounts.
                                    if (!payInfo.isAmountFixed()) {
                                        payPage.showPrevious(null);
                                    }

                                    StatHelper.getInstance(viewControllerManager.getActivity()).onEvent("pay_wechat_install_cancel");
                                }
                            }, ConfirmDialog.ButtonStyle.notSuggestion).setPositiveButton(okButton, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    downloadPlugin();

                                    StatHelper.getInstance(viewControllerManager.getActivity()).onEvent("pay_wechat_install_begin");

                                }
                            }).setContent(desc);
                            dialog.show();

                            TagRecorder.onTag(payPage.getContext(), PageTagBuilder.ofPage(214)
                                    .withResult(false));
                        } else if (resultCode == 386102) {
                            // Shows the server's description and uses the same go-back rule as the
                            // dialog's negative button.
                            ToastUtil.show(payPage.getContext(), resultDesc);
                            if (!payInfo.isAmountFixed()) {
                                payPage.showPrevious(null);
                            }
                            TagRecorder.onTag(payPage.getContext(), PageTagBuilder.ofPage(214)
                                    .withResult(false));
                        } else if (ErrorCodeChecker.isKnownError(resultCode)) {
                            // A known error ends the flow as fail with whatever serial the reply
                            // carried.
                            notifyPayResult(PayResult.fail, resultDesc,
                                    weixinOrder == null ? "" : weixinOrder.getCashOrderSerial());
                        } else {
                            // Other codes show an error and record a failed tag, with no pay
                            // result.
                            DialogUtils.showRequestError(payPage.getContext());
                            TagRecorder.onTag(payPage.getContext(), PageTagBuilder.ofPage(214)
                                    .withResult(false));
                        }
                    }

                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object data) {
                        handleResult(resultCode, resultDesc, (WeixinOrder) data);
                    }
                })) {
            // The request was not issued, so there is no callback to hide the loading.
            payPage.hideLoading();
            DialogUtils.showNetworkError(payPage.getContext());
        } else {
            //统计：开始请求
            TagRecorder.onTag(payPage.getContext(), PageTagBuilder.ofPage(213)
                    .withResult(true));
        }
    }

    private void downloadPlugin() {
        Logger.debug(WeixinWalletFlow.class.getSimpleName(), "downloadPlugin .");

        // Without an order or an upgrade URL, the flow ends as fail with no message.
        if (weixinOrder == null || TextUtils.isEmpty(weixinOrder.getUpgradeUrl())) {
            notifyPayResult(PayResult.fail, null, weixinOrder == null ? "" : weixinOrder.getCashOrderSerial());
            return;
        }

        TagRecorder.onTag(payPage.getContext(), TagBuilder.create(79));
        // Loading stays until the download callback arrives; its result code and message are not
        // used.
        payPage.loadStatusShow(null);
        com.baidu.platformsdk.wxpay.WxPayHelper.downloadPlugin(payPage.getContext(), weixinOrder.getUpgradeVersion(),
                weixinOrder.getUpgradeUrl(), new com.baidu.platformsdk.wxpay.WxPayCallback() {
                    @Override
                    public void onResult(int resultCode, String resultMsg) {
                        payPage.loadStatusHide();
                    }
                });
    }

    protected void performPay() {
        Logger.debug(WeixinWalletFlow.class.getSimpleName(), "performPay .");
        // Without an order or a pay parameter, the flow ends as fail with no message.
        if (weixinOrder == null || TextUtils.isEmpty(weixinOrder.getParameter())) {
            notifyPayResult(PayResult.fail, null, weixinOrder == null ? "" : weixinOrder.getCashOrderSerial());
            return;
        }

        com.baidu.platformsdk.wxpay.WxPayHelper.pay(payPage.getActivity(),
                weixinOrder.getParameter(), new com.baidu.platformsdk.wxpay.WxPayCallback() {
                    @Override
                    public void onResult(int resultCode, String resultMsg) {
                        notifyPayResult(toPayResult(resultCode), resultMsg,
                                weixinOrder == null ? "" : weixinOrder.getCashOrderSerial());
                    }
                });
    }

    /**
     * For example, 0 gives success, 2 fail, 3 cancel, and 1 or any other value submit.
     */
    protected PayResult toPayResult(int payStatusCode) {
        PayResult result = null;
        switch (payStatusCode) {
            case 0:
                result = PayResult.success;
                break;
            case 2:
                result = PayResult.fail;
                break;
            case 3:
                result = PayResult.cancel;
                break;
            default:
                result = PayResult.submit;
                break;
        }
        return result;
    }

    private void showMoneySelect() {
        Logger.debug(WeixinWalletFlow.class.getSimpleName(), "showPayMoneySelectView .");
        payPage.setAmountListener(new PayMoneyListener() {
            @Override
            public void onPayMoney(long money) {
                TagRecorder.onTag(payPage.getContext(), TagBuilder.create(56));
                // Writes the picked amount into both fields before the order is requested.
                payInfo.setAmount(money);
                payInfo.setPayAmount(money);
                Logger.debug(WeixinWalletFlow.class.getSimpleName(), "onPayMoney ." + money);
                requestOrder();
            }
        });

        payPage.setOrderInfo(order.getProductName(), order.getProductDesc(), order.getPrice());
        payPage.setRateInfo(payInfo);
        payPage.setAmountOptions(channel.getAmountList(), channel.getMinAmount(), channel.getMaxAmount());

        payPage.setExtraInfo(callbackInfo.getExtraInfo());

        viewControllerManager.showNext(payPage, null);
    }


}
