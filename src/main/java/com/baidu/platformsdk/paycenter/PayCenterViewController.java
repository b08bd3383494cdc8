/*
 * Runs the cashier screen: it builds the pay-mode view for each orientation and owns the helpers
 * that load pay channels and activities and carry out payments. On the first resume it creates the
 * processor and the channel and activity controllers and starts loading. On later resumes it
 * releases the current pay flow and dispatches a close code. Balance, exchange, login and channel
 * data are set by other classes and read back by the views. It also relays screen rotations to
 * registered listeners and runs the password dialog that must succeed before pay mode 4 can
 * proceed.
 */
package com.baidu.platformsdk.paycenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.CashierActivityController;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelController;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.StatHelper;

import java.util.ArrayList;
import java.util.List;

public class PayCenterViewController extends PayCenterBaseController {

    /**
     * Flow codes passed to handleOperation; of these, only CODE_FLOW_CLOSE is sent from this
     * class, on every resume after the first.
     */
    public final static int CODE_FLOW_CANCEL = 9999;
    public final static int CODE_FLOW_RESET = 10000;
    public final static int CODE_FLOW_RETRY = 10001;
    public final static int CODE_FLOW_CLOSE = 9998;

    /**
     * Mode values 1, 3 and 4 are the supported ones and 4 is the password mode;
     * ensurePasswordVerified sets the value back to 1 after a successful check.
     */
    private int payMode = 1;
    private ViewControllerManager viewControllerManager;
    private BalanceInfo balance;
    private LoginInfo loginInfo;
    private ActionInfo channelInfo;
    private CallbackExtraHolder callbackInfo;
    private ActionInfo secondaryChannelInfo;

    private PayProcessor payProcessor;
    private PayChannelController payChannelController;
    private CashierActivityController activityController;
    private PayManager payFlowCenter;
    // 百度豆开关信息
    private ExchangeInfo exchangeInfo;

    /**
     * Only stored and read back through setPaying and isPaying; nothing in this class changes it
     * on its own.
     */
    private boolean paying = false;


    public PayCenterViewController(ViewControllerManager manager) {
        super(manager);
        viewControllerManager = manager;
    }

    /**
     * Landscape and portrait get the same PayModeController setup (custom layout, the same layout
     * resource, pay method 1), so a rotation changes only the orientation, not the content.
     */
    @Override
    protected OrientationViewController onCreateLandscapeViewController(
            ViewControllerManager viewControllerManager) {

        PayModeController fixAccountViewController = new PayModeController(
                viewControllerManager, this);
        fixAccountViewController.setCustomLayoutEnabled(true);
        fixAccountViewController.setAlternateLayoutId(ResourceIds.getLayoutId(
                getContext(),
                isExchangeEnabled() ? "bdp_paycenter_view_fix_account_new"
                        : "bdp_paycenter_view_fix_account_new"));
        fixAccountViewController.setLayoutId(ResourceIds.getLayoutId(getContext(),
                "bdp_paycenter_view_fix_account_new"));
        fixAccountViewController.setPayMethod(1);
        return fixAccountViewController;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(
            ViewControllerManager viewControllerManager) {
        PayModeController fixAccountViewController = new PayModeController(
                viewControllerManager, this);
        fixAccountViewController.setCustomLayoutEnabled(true);
        fixAccountViewController.setAlternateLayoutId(ResourceIds.getLayoutId(
                getContext(),
                isExchangeEnabled() ? "bdp_paycenter_view_fix_account_new"
                        : "bdp_paycenter_view_fix_account_new"));
        fixAccountViewController.setLayoutId(ResourceIds.getLayoutId(getContext(),
                "bdp_paycenter_view_fix_account_new"));
        fixAccountViewController.setPayMethod(1);
        return fixAccountViewController;
    }

    /**
     * The first resume builds the processor before loading channels and activities, so the getters
     * return null until it has run. Each later resume releases any running flow and then sends
     * CODE_FLOW_CLOSE through onPartOperation.
     */
    @Override
    protected void onResume(boolean isCreated, Bundle data) {
        super.onResume(isCreated, data);

        if (isCreated) {
            StatHelper.getInstance(getContext()).onEvent("cashier");

            payProcessor = new PayProcessor(this, viewControllerManager);
            payChannelController = new PayChannelController(this);
            payChannelController.loadChannels();
            activityController = new CashierActivityController(this);
            activityController.loadActivities();
        } else {
            if (null != payFlowCenter) {
                payFlowCenter.releaseFlow();
            }
            handleOperation(CODE_FLOW_CLOSE);
        }
    }

    /**
     * Forwards the code unchanged to the base class's onPartOperation.
     */
    public void handleOperation(int requestCode) {
        onPartOperation(requestCode);
    }

    public void initHandler() {
        refreshData();
    }

    /**
     * Clears the shown data, then creates the PayManager only if none exists. Repeated refreshes
     * reuse it; after onDestory sets it to null, the next refresh builds a new one.
     */
    @Override
    protected void refreshData() {
        setData(null);

        if (payFlowCenter == null) {
            payFlowCenter = new PayManager();
            // 初始化FlowController
            payFlowCenter.setPayOrder(this);
        }
    }

    /**
     * The channel and activity controllers released at the end are created only by onResume with
     * isCreated true, so that call must have happened before this one.
     */
    @Override
    protected void onDestory() {
        super.onDestory();

        if (payFlowCenter != null) {
            Logger.debug(getClass(), "onDestory mPayFlowCenter "+payFlowCenter);
            payFlowCenter.release();
            payFlowCenter = null;
        }

        exchangeInfo = null;
        callbackInfo = null;
        channelInfo = null;
        loginInfo = null;
        balance = null;

        payChannelController.release();
        activityController.release();
    }

    // 外部调用事件入口
    public void startPay(TopLevelPayChannel channel) {
        // The interceptor is asked first, and the processor pays only when intercept returns
        // false.
        if (!PayInterceptor.intercept(getContext(), channel)) {
            payProcessor.pay(channel);
        }
    }

    /**
     * Reloads channels and activities each time a view is dismissed, so the cashier lists are
     * fetched again.
     */
    @Override
    public void onViewDismiss() {
        payChannelController.loadChannels();
        activityController.loadActivities();
    }

    /**
     * The back key on the cashier page asks before closing, as the close button does.
     */
    public void onBackClick() {
        showCloseDialog();
    }

    public long getDuration() {
        return payProcessor.getDuration();
    }

    public boolean isExchangeEnabled() {
        // Returns false until exchange info has been set; after that, the result follows
        // isAmountFixed.
        return exchangeInfo == null ? false : exchangeInfo.isAmountFixed();
    }

    public boolean isBalanceEmpty() {
        // setBalance must be called first; here balance starts as null and is set back to null by
        // onDestory.
        return balance.isEmpty();
    }

    public PayChannelController getPayChannelController() {
        return payChannelController;
    }

    public PayProcessor getPayProcessor() {
        return payProcessor;
    }

    public CashierActivityController getActivityController() {
        return activityController;
    }

    public PayManager getPayFlowCenter() {
        return payFlowCenter;
    }

    public ActionInfo getSecondaryChannelInfo() {
        return secondaryChannelInfo;
    }

    public void setSecondaryChannelInfo(ActionInfo info) {
        secondaryChannelInfo = info;
    }

    public String getAccountName() {
        return loginInfo.getAccountName();
    }

    public String getBalanceText() {
        return AmountFormatter.format(AmountFormatter.getAmount(balance));
    }

    public String getExchangeRatioText() {
        return exchangeInfo.getGoodsName();
    }

    public String getBeanAmountText() {
        return AmountFormatter.formatBeans(getExchangeAmount());
    }

    public String getBalanceAmountText() {
        return AmountFormatter.formatBeans(getBeanDifference());
    }

    private long getBeanDifference() {
        // Math.abs keeps the shown amount positive whichever value is larger, so a difference of
        // -20 is shown as 20.
        return Math.abs(AmountFormatter.difference(getBalance(), getExchangeAmount()));
    }

    private long getExchangeAmount() {
        return exchangeInfo.getAmount();
    }

    public ExchangeInfo getExchangeInfo() {
        return exchangeInfo;
    }

    public String getExchangeRatioDisplay() {
        // The resource string is filled with the ratio first and the goods name second, so its
        // placeholders must take them in that order.
        return String.format(ResourceHelper.getString(getContext(),
                        "bdp_paycenter_baidubean_exchange_ratio_unit"),
                exchangeInfo.getRatio(), exchangeInfo.getGoodsName());
    }

    public long getBalanceValue() {
        return AmountFormatter.getAmount(balance);
    }

    public BalanceInfo getBalance() {
        return balance;
    }

    /**
     * isOtherMode is the exact opposite of this check: 1, 3 and 4 are supported, and any other
     * value, such as 0 or 2, counts as other.
     */
    public boolean isPayModeSupported() {
        return payMode == 1
                || payMode == 3
                || payMode == 4;
    }

    public boolean isOtherMode() {
        switch (payMode) {
            case 1:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    public boolean isPasswordMode() {
        return payMode == 4;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public boolean isPaying() {
        return paying;
    }

    public void setBalance(BalanceInfo balance) {
        this.balance = balance;
    }

    public void setExchangeInfo(ExchangeInfo exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
    }

    public void setCallbackInfo(CallbackExtraHolder callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public CallbackExtraHolder getCallbackInfo() {
        return callbackInfo;
    }

    public void setChannelInfo(ActionInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public ActionInfo getChannelInfo() {
        return channelInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Registered listeners are called after the base class has handled a rotation.
     */
    public interface OrientationListener {

        void onOrientationChanged();
    }

    /**
     * Stays null until the first addOrientationListener call.
     */
    private List<OrientationListener> orientationListeners;

    /**
     * Listeners are notified in the order they were added; then, if the password dialog is open,
     * its width is adjusted for the new orientation.
     */
    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();

        if (orientationListeners != null) {
            for (OrientationListener orientationListener : orientationListeners) {
                orientationListener.onOrientationChanged();
            }
        }

        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.adjustWidth();
        }
    }

    /**
     * The list is created even when the argument is null, but null listeners are not added. A
     * listener added twice is stored twice and notified twice, and each remove takes out only one
     * copy.
     */
    public void addOrientationListener(OrientationListener orientationListener) {
        if (orientationListeners == null) {
            orientationListeners = new ArrayList<PayCenterViewController.OrientationListener>();
        }
        if (orientationListener == null) {
            return;
        }

        this.orientationListeners.add(orientationListener);
    }

    public void removeOrientationListener(OrientationListener orientationListener) {
        if (orientationListeners == null || orientationListener == null) {
            return;
        }
        orientationListeners.remove(orientationListener);
    }

    /**
     * Set to true only by a successful check and never set back to false in this class. Once it is
     * true, ensurePasswordVerified returns true at once.
     */
    private boolean passwordVerified = false;

    private PayPasswordDialog passwordDialog;
    /**
     * Fetched the first time the dialog is shown and again on each show while it is still empty;
     * the forget-password link opens this URL.
     */
    private String findPwdUrl;

    /**
     * The callback result of bean password check.
     */
    private ResultCallback resultCallback;

    /**
     * Whether the password(for baodu bean pay) has been verified.
     *
     * @return The value.
     */
    public boolean isPasswordVerified() {
        return passwordVerified;
    }

    /**
     * Reports false to the current resultCallback when the user closes the password dialog.
     */
    private DialogInterface.OnDismissListener closeListener;

    /**
     * Does nothing if the dialog was never created. closeListener is attached again after the
     * dismissal, so a close by the user still reports false.
     */
    private void dismissPasswordDialog() {
        if (passwordDialog != null) {
            // A check's own result is reported by the check, so this dismissal reports nothing.
            passwordDialog.setOnDismissListener(null);
            passwordDialog.dismiss();
            passwordDialog.setOnDismissListener(closeListener);
        }
    }

    /**
     * Show the password dialog.
     */
    public void showPasswordDialog() {
        // The dialog, its input callback and closeListener are built only once; later calls just
        // show the same dialog again.
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(getActivity());
            passwordDialog.setHintUnit(ResourceHelper.getString(getActivity(),
                    "bdp_paycenter_baidu_bean"));
            passwordDialog.setCallback(new PasswordInputListener() {
                @Override
                public void onPasswordEntered(String password) {
                    verifyPassword(password);
                }

                @Override
                public void onForgetPassword() {
                    WebActivity.show(getActivity(), ResourceHelper.getString(getContext(),
                            "bdp_account_login_find_pass"), findPwdUrl);
                }
            });

            closeListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                }
            };
            passwordDialog.setOnDismissListener(closeListener);
        }

        passwordDialog.show();
        // The confirm text is set after show on every call, and the URL fetch runs only while
        // findPwdUrl is still empty.
        passwordDialog.setConfirmText(getActivity().getString(ResourceIds.getStringId(getActivity(), "bdp_ok")));

        if (TextUtils.isEmpty(findPwdUrl)) {
            fetchFindPwdUrl();
        }
    }

    /**
     * Fetch the bean find password url.
     */
    private void fetchFindPwdUrl() {
        // Only result code 0 stores the URL and enables the link; any other code leaves findPwdUrl
        // empty, so the next showPasswordDialog tries again. The dialog is not null here because
        // this fetch starts only from showPasswordDialog.
        AccountApi.getFindPwdUrl(getContext(), 0, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String url) {
                Logger.debug(getClass(), "getFindPwdUrl BaiduBean resultCode:" + resultCode + ", url :" + url);
                if (resultCode == 0) {
                    findPwdUrl = url;
                    passwordDialog.enableFindPassword();
                }
            }
        });
    }

    /**
     * Verify the password.
     *
     * @param password The bean password.
     */
    private void verifyPassword(String password) {
        // If verifyPassword returns false, the callback is not expected and the loading view is
        // hidden right here. When the callback runs with a failure, resultCallback gets false, the
        // dialog is shown again, and a password error gets a toast. Any other error restores the
        // typed input and shows a generic failure.
        showPayLoading();
        if (!AccountApi.verifyPassword(getActivity(), password, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc,
                                   Void result) {
                hideLoading();
                // Dismissed first, so a failed check can show the dialog again.
                dismissPasswordDialog();
                if (resultCode == 0) {
                    passwordVerified = true;
                    if (resultCallback != null) {
                        resultCallback.onResult(true);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }

                    // verification failed, let the user input again
                    showPasswordDialog();
                    if (ErrorCodeChecker.isPasswordError(resultCode)) {
                        DialogUtils.showToast(getContext(),
                                "bdp_paycenter_tips_pwd_error");
                    } else {
                        passwordDialog.restoreInput();

                        DialogUtils.showVerifyFailed(getContext());
                    }
                }
            }
        })) {
            hideLoading();
            DialogUtils.showRequestFailed(getContext());
        }
    }

    /**
     * Ensure the password has been verified.
     *
     * @return True if need not to verify password, otherwise it need to verify
     * the password.
     */
    public boolean ensurePasswordVerified(final ToggleListener listener) {
        // Returns true when the password is already verified or the mode is not 4. Otherwise it
        // installs a callback, shows the dialog and returns false, and the caller learns the
        // outcome through listener. For example, in mode 4 a wrong password calls onToggle(false)
        // and shows the dialog again; a correct retry then sets the mode to 1 and calls
        // onToggle(true).
        if (isPasswordVerified()) {
            return true;
        }

        if (isPasswordMode()) {
            setResultCallback(new ResultCallback() {

                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // switch back to the default pay mode.
                        setPayMode(1);
                    }

                    if (listener != null) {
                        listener.onToggle(success);
                    }
                }
            });
            showPasswordDialog();

            return false;
        }
        return true;
    }

    /**
     * Set the result callback.
     *
     * @param resultCallback The result callback.
     */
    public void setResultCallback(ResultCallback resultCallback) {
        // Each call replaces the previous callback, so only the latest one receives results, both
        // from checks and from the user closing the dialog.
        this.resultCallback = resultCallback;
    }

    /**
     * The callback result of bean password check.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

}
