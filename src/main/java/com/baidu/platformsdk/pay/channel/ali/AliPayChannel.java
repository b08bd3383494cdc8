/*
 * Runs an Alipay payment for one order, choosing between a fast route, where the server deducts or
 * the Alipay app confirms or signs an agreement, and the ordinary route through AliPayTask. start
 * sets payChannel to the AliKuai channel, then either pays at once for a fixed amount or first
 * shows an amount picker whose choice feeds startAliPay. startAliPay queries fast-pay status only
 * when an AliFast channel is offered and the Alipay app is installed; that status decides between
 * direct fast deduction, signing an agreement, or falling back to doAliPay. Each server call shows
 * loading, hides it in its callback and reports through notifyPayResult, and results from the
 * Alipay app come back through the broadcast sent by AliPayActivity.
 */
package com.baidu.platformsdk.pay.channel.ali;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.ResultTag;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.paycenter.AccountApi;
import com.baidu.platformsdk.paycenter.AliFastDeductResponse;
import com.baidu.platformsdk.paycenter.AliFastQueryResponse;
import com.baidu.platformsdk.paycenter.AliPayOrderResponse;
import com.baidu.platformsdk.paycenter.BaseCardPayController;
import com.baidu.platformsdk.paycenter.DialogUtils;
import com.baidu.platformsdk.paycenter.ErrorCodeChecker;
import com.baidu.platformsdk.paycenter.PaymentScreenController;
import com.baidu.platformsdk.paycenter.PayChannel;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.PayMoneyListener;
import com.baidu.platformsdk.paycenter.PayResult;
import com.baidu.platformsdk.paycenter.PayTaskCallback;
import com.baidu.platformsdk.paycenter.UserSession;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.PackageUtil;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.SystemUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayChannel extends BaseCardPayController {

    /**
     * Passed with notifyPayResult: TYPE_NORMAL for results of the ordinary pay route, TYPE_CONFIRM
     * for a fast deduction the server reports as already completed.
     */
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_CONFIRM = 1;

    private static final String ALIPAY_URL_PREFIX = "alipays://platformapi/startapp?appId=20000067&url=";

    /**
     * Created anew on each start call; every dialog, loading indicator and Context used here comes
     * from it, so start must run before any other method.
     */
    private PaymentScreenController host;

    @Override
    public void start() {
        host = new PaymentScreenController(viewControllerManager);
        // payChannel is shared state: it starts as AliKuai, performAgreement and performFastPay
        // switch it to AliFast, and performKuaiPay acts only while it is still AliKuai.
        payChannel = findChannel("AliKuai");
        TagRecorder.onTag(host.getContext(), TagBuilder.create(20));
        // A fixed amount skips the picker; otherwise the user chooses the amount first.
        if (payInfo.isAmountFixed()) {
            Logger.debug(
                    AliPayChannel.class.getSimpleName(),
                    "fix pay");
            startFixPay();
        } else {
            Logger.debug(
                    AliPayChannel.class.getSimpleName(),
                    "nofix pay");
            startUnfixPay();
        }
    }

    private void startFixPay() {
        prepareFixPay();
        startAliPay();
    }

    private void startUnfixPay() {
        showPayMoneySelect();
    }

    /**
     * Matches by exact id over the offered channels and returns null when none matches.
     */
    private PayChannel findChannel(String channelName) {
        for (PayChannel payChannel : channel.getChannels()) {
            if (payChannel.getId().equals(channelName)) {
                return payChannel;
            }
        }
        return null;
    }

    private void startAliPay() {
        // Fast pay needs both an offered AliFast channel and the Alipay app package on the device;
        // if either is missing the ordinary route runs.
        if (findChannel("AliFast") != null && PackageUtil.isInstalled(host.getContext(), "com.eg.android.AlipayGphone")) {
            performFastQuery();
        } else {
            doAliPay();
        }
    }

    private void performFastQuery() {
        host.showPayLoading();
        DialogUtils.logPayRequest(getClass(), payInfo);
        // The boolean only tells whether the request was sent; the answer arrives through the
        // callback below.
        boolean requestSent = AccountApi.queryAliFast(
                host.getContext(),
                payChannel,
                payOptions,
                callbackInfo,
                actionInfo,
                payInfo,
                new ICallback<AliFastQueryResponse>() {
                    @Override
                    public void onCallback(int resultCode, String msg, AliFastQueryResponse data) {
                        Logger.debug(
                                AliPayChannel.class.getSimpleName(),
                                "fastQuery .. onCallback resultCode:" + resultCode);
                        // loadding
                        host.hideLoading();

                        // Result codes follow one pattern across the requests here: 0 proceeds, a
                        // server error ends the payment as failed with whatever order id came
                        // back, and any other code shows a system-error dialog without reporting a
                        // result.
                        if (resultCode == 0) { // 调用成功
                            handleFastQueryResult(data);
                        } else if (ErrorCodeChecker.isServerError(resultCode)) { // 调用失败
                            notifyPayResult(
                                    PayResult.fail,
                                    msg,
                                    data == null || data.getKuaiPayOrder() == null ? "" : data.getKuaiPayOrder().getOrderId());
                        } else { // fastQuery 失败
                            // 系统错误
                            DialogUtils.showSystemError(host.getContext());
                        }
                    }
                });

        // Covers a request that could not be sent at all, as distinct from the error codes handled
        // in the callback.
        if (!requestSent) {
            // loadding
            host.hideLoading();
            // 网络错误
            DialogUtils.showNetworkError(
                    host.getContext());
        }
    }

    protected void handleFastQueryResult(AliFastQueryResponse data) {
        final Context context = host.getContext();
        // Status 0 goes straight to the ordinary pay SDK with the order already in the response, 1
        // asks whether to use fast pay, and 2 means no fast-pay agreement yet, handled by the
        // prompt below.
        switch (data.getStatus()) {
            case 0:
                performKuaiPay(data.getKuaiPayOrder());
                break;
            case 1:
                // 快付
                final ConfirmDialog dialog = new
                        ConfirmDialog(
                        host.getActivity());
                dialog.setContent(
                        ResourceHelper.getString(
                                context, "bdp_paycenter_alifast_confirm_pay_content"))
                        .setNegativeButton(ResourceHelper.getString(context, "bdp_no"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                doAliPay();
                            }
                        }, ConfirmDialog.ButtonStyle.notSuggestion)
                        .setPositiveButton(ResourceHelper.getString(context, "bdp_yes"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        performFastPay(data);
                                    }
                                });
                dialog.show();
                break;
            case 2:
                // 未签约快付
                UserSession session = SessionStore.getInstance().getCurrentSession();
                // Without a logged-in user id there is nothing to key the prompt time by, so the
                // screen is closed instead.
                if (session == null || TextUtils.isEmpty(session.getUid())) {
                    host.finishActivityFromController();
                } else {
                    // The user id keys the stored prompt time, so each account on a device has its
                    // own window.
                    final String userName = session.getUid();
                    long lastTime = SystemUtil.getLastPromptTime(context, userName);
                    // 超过.. 5184000000 ms > 60天
                    if (System.currentTimeMillis() - lastTime < 5184000000L) {
                        doAliPay();
                    } else {
                        final ConfirmDialog openDialog = new ConfirmDialog(
                                host.getActivity());
                        openDialog.setContent(
                                ResourceHelper.getString(context, "bdp_paycenter_alifast_confirm_open_content"))
                                .setNegativeButton(
                                        ResourceHelper.getString(
                                                context, "bdp_paycenter_alifast_confirm_open_no"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openDialog.dismiss();
                                                // 跳转普通快捷 ,并记录当前时间
                                                SystemUtil.saveLastPromptTime(
                                                        context, userName,
                                                        System.currentTimeMillis());
                                                doAliPay();
                                            }
                                        }, ConfirmDialog.ButtonStyle.notSuggestion)
                                .setPositiveButton(ResourceHelper.getString(context,
                                        "bdp_paycenter_alifast_confirm_open_yes"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openDialog.dismiss();
                                                // 跳转签约
                                                performAgreement();
                                                // Only an unfixed amount had the amount picker shown
                                                // through showNext, so only then is the screen stack
                                                // stepped back.
                                                if (!payInfo.isAmountFixed()) {
                                                    host.showPrevious(null);
                                                }
                                            }
                                        }
                                );
                        openDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Requests a fast-deduct agreement under the AliFast channel; a successful response opens the
     * Alipay app on its sign URL, and the final result returns through the broadcast receiver.
     */
    private void performAgreement() {
        Logger.debug(
                "BaiduPlatformSDK",
                "performAgreement .");
        payChannel = findChannel("AliFast");
        // loadding
        host.showPayLoading();

        boolean requestSent = AccountApi.requestAliFastDeduct(
                host.getContext(),
                payChannel,
                payOptions,
                callbackInfo,
                actionInfo,
                payInfo,
                new ICallback<AliFastDeductResponse>() {
                    @Override
                    public void onCallback(int resultCode, String msg, AliFastDeductResponse data) {
                        Logger.debug(
                                "BaiduPlatformSDK",
                                "performAgreement .. onCallback resultCode:" + resultCode);
                        // loadding
                        host.hideLoading();

                        // Unlike the fast query, success here also needs a non-null body, because
                        // launchAlipayApp reads the sign URL and order id from it.
                        if (resultCode == 0 && data != null) { // 调用成功
                            // 支付宝签约
                            launchAlipayApp(data);
                        } else if (ErrorCodeChecker.isServerError(resultCode)) { // 调用失败
                            notifyPayResult(
                                    PayResult.fail,
                                    msg,
                                    data == null ? "" : data.getOrderId());
                        } else { // fastDeduct 失败
                            DialogUtils.showSystemError(
                                    host.getContext());
                            // 快捷支付签约
                            TagRecorder.onTag(
                                    host.getContext(), ResultTag.create(212)
                                            .setSuccess(false));
                        }
                    }
                });

        if (!requestSent) {
            // loadding
            host.hideLoading();

            DialogUtils.showNetworkError(
                    host.getContext());
        } else {
            // Tag 211 is recorded as soon as the request is sent, before its outcome is known; tag
            // 212 with failure is recorded only for non-server error codes.
            TagRecorder.onTag(
                    host.getContext(),
                    ResultTag.create(
                            211)
                            .setSuccess(true));
        }
    }

    /**
     * Both the agreement flow and a fast deduction that needs confirmation use this. Without the
     * Alipay app the payment fails at once with a localized message; otherwise the sign URL is
     * URL-encoded so it travels as a single query value of the start link, the app is started, and
     * the result receiver is registered.
     */
    private void launchAlipayApp(final AliFastDeductResponse agreementData) {
        if (!PackageUtil.isInstalled(host.getContext(), "com.eg.android.AlipayGphone")) {
            notifyPayResult(
                    PayResult.fail,
                    ResourceHelper.getString(
                            host.getContext(), "bdp_paycenter_alifast_confirm_not_installed"),
                    agreementData == null ? "" : agreementData.getOrderId());
            return;
        }
        // 直接打开支付宝
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(ALIPAY_URL_PREFIX);
            sb.append(
                    URLEncoder.encode(
                            agreementData.getSignUrl(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        // Limiting the intent to the Alipay package means only that app can handle the link.
        intent.setPackage("com.eg.android.AlipayGphone");
        intent.setData(
                Uri.parse(sb.toString()));
        host.getActivity().startActivity(intent);
        registerResultReceiver(agreementData);
    }

    /**
     * The receiver is single-use: it unregisters itself on the first broadcast, so each launch of
     * the Alipay app yields at most one result.
     */
    private void registerResultReceiver(final AliFastDeductResponse agreementData) {
        // 从支付宝返回
        IntentFilter filter = new IntentFilter();
        filter.addAction(
                AliPayActivity.ACTION);
        viewControllerManager.registerBroadcastReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, final Intent intent) {
                        viewControllerManager.unregisterBroadcastReceiver(this);
                        // The key string matches AliPayActivity.RESULT_STATUS_KEY; only a cancel
                        // gets a localized message, and other statuses are reported with an empty
                        // one.
                        PayResult status = (PayResult) intent.getSerializableExtra("RESULT_STATUS");
                        String msg = "";
                        if (status == PayResult.cancel) {
                            msg = ResourceHelper.getString(
                                    context, "bdp_passport_pay_cancel");
                        }
                        notifyPayResult(
                                status,
                                msg,
                                agreementData == null ? "" : agreementData.getOrderId());
                    }
                }, filter);
    }

    /**
     * Hands the order's pay info to AliPayTask and reports its result as TYPE_NORMAL; nothing
     * happens unless payChannel is still AliKuai and an order is present.
     */
    private void performKuaiPay(final AliPayOrderResponse data) {
        Logger.debug(
                "BaiduPlatformSDK",
                "performKuaiPay .");
        if ("AliKuai".equals(payChannel.getId())) {
            if (data == null) {
                return;
            }
            Logger.debug(AliPayChannel.class.getSimpleName(), "paychannel id ." + "AliKuai");
            AliPayTask.pay(host.getActivity(), data.getPayInfo(),
                    new PayTaskCallback<String>() {
                        @Override
                        public void onHideLoading() {
                            host.loadStatusHide();
                        }

                        @Override
                        public void onResult(
                                PayResult status, String msg) {
                            notifyPayResult(
                                    status, msg,
                                    data == null ? "" : data.getOrderId(),
                                    TYPE_NORMAL);
                        }

                        @Override
                        public void onShowLoading(String msg) {
                            host.loadStatusShow(msg);
                        }
                    });
            // Runs right after AliPayTask is started, without waiting for its result.
            onPayLaunched();
        }
    }

    /**
     * Unlike performAgreement, which always opens the app to sign, this asks the server to deduct
     * directly and branches on the deduct status.
     */
    private void performFastPay(final AliFastQueryResponse data) {
        Logger.debug(
                "BaiduPlatformSDK",
                "performFastPay .");
        // 统计点：支付宝快捷支付
        StatHelper.getInstance(host.getContext()).onEvent("pay_alipayfast");
        payChannel = findChannel("AliFast");
        // loadding
        host.showPayLoading();

        boolean requestSent = AccountApi.requestAliFastDeduct(
                host.getContext(),
                payChannel,
                payOptions,
                callbackInfo,
                actionInfo,
                payInfo,
                new ICallback<AliFastDeductResponse>() {
                    @Override
                    public void onCallback(int resultCode, String msg, final AliFastDeductResponse deductResult) {
                        Logger.debug(
                                "BaiduPlatformSDK",
                                "performFastPay .. onCallback resultCode:" + resultCode);
                        // loadding
                        host.hideLoading();

                        if (resultCode == 0 && deductResult != null) { // 调用成功
                            // 获取fastDeduct的结果
                            switch (deductResult.getDeductStatus()) {
                                case 0: // 成功。
                                    notifyPayResult(PayResult.success,
                                            msg, deductResult.getOrderId(),
                                            TYPE_CONFIRM);
                                    break;
                                case 1:
                                    // the wallet app confirms; its answer comes back through the receiver
                                    launchAlipayApp(deductResult);
                                    break;
                                default: // 失败
                                    notifyPayResult(PayResult.fail, msg, deductResult.getOrderId());
                                    ToastUtil.show(host.getContext(), msg);
                                    break;
                            }
                        } else if (ErrorCodeChecker.isServerError(resultCode)) { // 调用失败
                            // A server error may arrive without a response body, so the order id
                            // falls back to an empty string.
                            notifyPayResult(PayResult.fail, msg, deductResult == null ? "" : deductResult.getOrderId());
                        } else {
                            DialogUtils.showSystemError(host.getContext());
                            TagRecorder.onTag(host.getContext(), ResultTag.create(212)
                                    .setSuccess(false));
                        }
                    }
                });

        if (!requestSent) {
            // loadding
            host.hideLoading();

            DialogUtils.showNetworkError(host.getContext());
        } else {
            TagRecorder.onTag(host.getContext(), ResultTag.create(211)
                    .setSuccess(true));
        }
    }

    /**
     * Ordinary route: requests an order under the current payChannel and passes the response to
     * performKuaiPay.
     */
    private void doAliPay() {
        // 统计点：支付宝快捷支付
        StatHelper.getInstance(host.getContext()).onEvent("pay_alipayquick");

        // loadding
        host.showPayLoading();
        DialogUtils.logPayRequest(getClass(), payInfo);
        boolean requestSent = AccountApi.requestAliPay(
                host.getContext(),
                payChannel,
                payOptions,
                callbackInfo,
                actionInfo,
                payInfo,
                new ICallback<AliPayOrderResponse>() {
                    @Override
                    public void onCallback(int resultCode, String msg, AliPayOrderResponse data) {
                        Logger.debug(
                                "BaiduPlatformSDK",
                                "doAliPay .. onCallback resultCode:" + resultCode);
                        // loadding
                        host.hideLoading();

                        if (resultCode == 0) { // 调用成功
                            performKuaiPay(data);
                        } else if (ErrorCodeChecker.isServerError(resultCode)) { // 调用失败
                            notifyPayResult(
                                    PayResult.fail, msg, data == null ? "" : data.getOrderId());
                        } else {
                            DialogUtils.showSystemError(
                                    host.getContext());
                            TagRecorder.onTag(host.getContext(), ResultTag.create(212)
                                    .setSuccess(false));
                        }
                    }
                });
        if (!requestSent) {
            // loadding
            host.hideLoading();

            DialogUtils.showNetworkError(
                    host.getContext());
        } else {
            TagRecorder.onTag(
                    host.getContext(), ResultTag.create(211)
                            .setSuccess(true));
        }
    }

    /**
     * Pushes the host screen with the current channel's amount options and limits; when the user
     * picks an amount, both payAmount and amount are set to it before startAliPay, so later
     * requests carry the chosen value.
     */
    private void showPayMoneySelect() {
        Logger.debug(
                AliPayChannel.class.getSimpleName(),
                "showPayMoneySelectView .");
        host.setAmountListener(
                new PayMoneyListener() {
                    @Override
                    public void onPayMoney(long money) {
                        TagRecorder.onTag(host.getContext(), TagBuilder.create(21));
                        payInfo.setPayAmount(money);

                        payInfo.setAmount(money);

                        Logger.debug(
                                AliPayChannel.class.getSimpleName(),
                                "onPayMoney ." + money);
                        startAliPay();
                    }
                });

        host.setAmountOptions(
                payChannel.getAmountOptions(),
                payChannel.getMinAmount(),
                payChannel.getMaxAmount());

        host.setRateInfo(payInfo);

        viewControllerManager.showNext(host, null);
    }
}
