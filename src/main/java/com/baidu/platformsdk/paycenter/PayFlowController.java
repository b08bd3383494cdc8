/*
 * Runs the entry flow into the pay center. It checks that an order was given and that a user is
 * logged in, shows the password page, then queries the account balance. The pay-password state in
 * the balance result decides the next step: state 1 stays on the password page, and other states
 * go straight to the pay center page. The order, merchant and callback setters must run before
 * startFlow, because the pay center page copies these values when it is first built. currentState
 * records which path was taken and becomes that page's pay mode.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * Description:流程控制器
 */
public class PayFlowController {
    /**
     * Flow states given to the pay center page as its pay mode; currentState starts at 0, and each
     * path sets it to one of these before the page is built.
     */
    public static final int STATE_START = 1;
    public static final int STATE_RETRY = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_PAYING = 4;

    /**
     * ViewControllerManage 提供view切换的容器
     */
    private ViewControllerManager manager;

    /**
     * 进入流程的Activity
     */
    private Activity activity;

    /**
     * 登录
     */
    private LoginInfo loginInfo;

    /**
     * 当前流程的状态
     */
    private int currentState = 0;

    /**
     * 输入密码界面
     */
    private SetPasswordPage flowView;

    /**
     * 支付中心主页面
     */
    private PayCenterViewController payPage;

    /**
     * 充值订单信息
     */
    private ExchangeInfo orderInfo;

    /**
     * Baidu 账户余额信息
     */
    private BalanceResult balanceInfo;

    /**
     * 开发者传过来的信息
     */
    private ActionInfo merchantInfo;

    /**
     * 支付结果的回调
     */
    private CallbackExtraHolder payCallback;

    /**
     * 开发者传过来的信息
     */
    public void setMerchantInfo(ActionInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    /**
     * 设置充值订单信息
     */
    public void setOrderInfo(ExchangeInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * The activity is taken from the manager and used for API calls, tips and finish.
     */
    public PayFlowController(ViewControllerManager manager) {
        this.manager = manager;
        this.activity = manager.getActivity();
    }

    public void startFlow() {

        // The order must be set first; without it a tip is shown and the flow stops.
        if (!checkOrderValid()) {
            return;
        }

        if (checkLogin()) {
            // The password page is shown before the balance request, because the balance callback
            // reports failures through flowView.
            showFlowView();
            requestBalance();
        }
    }


    private void showFlowView() {
        flowView = new SetPasswordPage(manager);

        flowView.setResultCallback(new PasswordResultCallback() {
            @Override
            public void onResult() {
                // The password page's result callback runs the balance query again.
                requestBalance();
            }
        });
        flowView.setPasswordCallback(new PasswordCallback() {
            @Override
            public void onSubmit(String password) {
                // A submitted password sets state 3 before verifying, so a page built after a
                // successful check gets pay mode 3.
                currentState = STATE_FAILED;
                verifyPassword(password);
            }

            @Override
            public void onSkip() {
                // Skipping opens the pay page with state 2.
                currentState = STATE_RETRY;
                showDetailPage();
            }

        });
        manager.showNext(flowView, null);
    }

    private void prepareDetailPage() {
        // The page is built and configured only once and later calls reuse it, so its pay mode is
        // the state at first creation. balanceInfo must already hold a successful query result
        // here.
        if (payPage == null) {
            payPage = new PayCenterViewController(manager);
            payPage.setChannelInfo(merchantInfo);
            payPage.setCallbackInfo(payCallback);
            payPage.setExchangeInfo(orderInfo);
            payPage.setLoginInfo(loginInfo);
            payPage.setBalance(balanceInfo.getBalance());
            payPage.setPayMode(currentState);
        }
    }

    private void requestBalance() {
        // The boolean result says whether the request was started; false shows a back tip about
        // the passport.
        boolean accepted = AccountApi.queryBalance(activity, orderInfo.getAccessToken(), new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                onBalanceResult(resultCode, resultDesc, (BalanceResult) extraData);
            }

            public void onBalanceResult(int resultCode, String resultDesc, BalanceResult balance) {
                // Code 0 stores the balance and moves on, an expired session shows loading with
                // empty text, and any other code shows the balance-failure text.
                if (resultCode == 0) {
                    balanceInfo = balance;
                    handleBalanceState();
                } else if (ErrorCodeChecker.isSessionExpired(resultCode)) {
                    flowView.requestLoading("");

                } else {
                    flowView.requestLoading(ResourceHelper.getString(activity, "bdp_paycenter_tips_balance_get_fail"));
                }
            }

        });
        if (!accepted) {
            flowView.requestBackTips(
                    ResourceHelper.getString(activity, "bdp_paycenter_tips_passport_invalid_passport"));
        }
    }

    private void handleBalanceState() {
        // State 1 keeps the user on the password page with the account name and formatted balance
        // filled in. State 2 opens the pay page in paying mode, and any other value opens it in
        // start mode.
        switch (balanceInfo.getPayPasswordState()) {
            case 1:
                flowView.setAccountName(loginInfo.getAccountName());
                flowView.setBalanceText(AmountFormatter.formatBalance(balanceInfo.getBalance()));
                flowView.reloadData();
                break;
            case 2:
                currentState = STATE_PAYING;
                showDetailPage();
                break;
            default:
                currentState = STATE_START;
                showDetailPage();
                break;
        }
    }

    private void verifyPassword(String password) {
        // Loading is hidden in the callback, or straight away if the request was not started.
        flowView.showPayLoading();
        boolean accepted = AccountApi.verifyPassword(activity, password, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                onVerifyResult(resultCode, resultDesc, (Void) extraData);
            }

            public void onVerifyResult(int resultCode, String resultDesc, Void value) {
                flowView.hideLoading();
                if (resultCode == 0) {
                    showDetailPage();
                } else if (ErrorCodeChecker.isSessionExpired(resultCode)) {
                    DialogUtils.showSessionExpired(activity);
                } else {
                    DialogUtils.showToast(activity, resultDesc);
                }
            }

        });
        if (!accepted) {
            flowView.hideLoading();
            DialogUtils.showInvalidPassport(activity);
        }
    }

    private void showDetailPage() {
        prepareDetailPage();
        manager.showNext(payPage, null);
    }

    /**
     * 检测是否登录了
     */
    private boolean checkLogin() {

        // Without login info, the activity is finished and an unlogin tip is shown, and startFlow
        // then stops.
        loadLoginInfo();
        if (loginInfo != null) {
            return true;
        }
        activity.finish();
        DialogUtils.showTip(activity, "bdp_paycenter_tips_unlogin");
        return false;
    }

    /**
     * 加载登录的信息
     */
    private void loadLoginInfo() {
        loginInfo = AccountApi.getLoginInfo(activity);
    }

    /**
     * 校验订单信息是正确
     */
    private boolean checkOrderValid() {

        if (null != orderInfo) {
            return true;
        }
        DialogUtils.showTip(activity, "bdp_paycenter_tips_un_order");
        return false;
    }

    public void setPayCallback(CallbackExtraHolder payCallback) {
        this.payCallback = payCallback;
    }


}
