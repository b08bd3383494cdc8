/*
 * Runs a payment from the 91-bean balance. start builds a fresh cashier view and queries the
 * balance. A sufficient balance opens the cashier's amount selector; otherwise a dialog reports
 * the shortfall. Picking an amount updates payInfo and then either pays at once or asks for a
 * password first when the balance info requires one, and a verified password leads to the same
 * doPay call. Each request shows loading on payView, hides it in its callback, and treats code 0,
 * business errors and other failures separately.
 */
package com.baidu.platformsdk.paycenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;

public class Bean91PayController extends BasePayController {

    /**
     * Passed to the base controller as this controller's id; verifyAndPay only proceeds when the
     * channel id equals it.
     */
    private static final String BEAN_TAG = "Bean91";

    /**
     * Created anew on each start.
     */
    private PayCashierController payView;
    /**
     * Set only by the balance query callback before handleBalance runs, so every later step that
     * reads it sees a non-null value.
     */
    private KudianBalanceInfo balance;
    private PayResponse result;

    /* 找回密码的链接 */
    private String findPwdUrl;

    public Bean91PayController(){
        super(BEAN_TAG);
    }

    @Override
    public void start() {
        // payView must exist before queryBalance, which shows its loading message and whose
        // callbacks all go through it.
        payView = new PayCashierController(viewControllerManager);
        TagRecorder.onTag(payView.getContext(), TagBuilder.create(38)); // 91豆
        queryBalance();
    }

    private void queryBalance() {
        // onCallback receives untyped data and casts it to the typed handleResult, which does the
        // actual branching.
        ICallback callback = new ICallback() {

            public void handleResult(int resultCode, String resultDesc, KudianBalanceInfo data) {
                payView.hideLoading();
                // Code 0 with null data is not treated as success and falls through to the error
                // checks.
                if (resultCode == 0 && data != null) {
                    balance = data;
                    handleBalance();
                } else if (ErrorCodeChecker.isBizError(resultCode)) {
                    DialogUtils.showMessage(payView.getContext(), resultDesc);
                } else {
                    DialogUtils.showNetworkError(payView.getContext());
                }
            }

            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                handleResult(resultCode, resultDesc, (KudianBalanceInfo) data);
            }
        };
        payView.showLoadingMessage(ResourceHelper.getString(payView.getContext(), "bdp_paycenter_tips_query_balance"));
        // A false return means the request could not be started, so the loading shown above is
        // hidden here and a request error is shown instead.
        boolean queryResult = AccountApi.queryKudianBalance(payView.getContext(), payInfo.getAmount(), callback);
        if (!queryResult) {
            payView.hideLoading();
            DialogUtils.showRequestError(payView.getContext());
        }
    }

    private void handleBalance() {
        if (hasEnoughBalance()) {
            showPaySelector();
        } else {
            String beanName = ResourceHelper.getString(payView.getContext(), "bdp_paycenter_91_bean");
            PayCenterViewController payController = null;
            // Without a pay manager or a current pay order, the shortfall dialog is skipped and
            // nothing is shown.
            if( payManager!=null)
                payController = payManager.getPayOrder();
            if (payController == null) {
                return;
            }
            // Registers payView's dialog callback for orientation changes on the order view before
            // the shortfall dialog appears.
            payController.addOrientationListener(payView.getDialogCallback());
            payView.showLoadingDialog(
                String.format(ResourceHelper.getString(payView.getContext(), "bdp_paycenter_tip_bean_pay_title"), beanName),
                String.format(ResourceHelper.getString(payView.getContext(), "bdp_paycenter_tip_balance_can_not_pay"), beanName, AmountFormatter.formatBalance(balance.getBalance())));
        }
    }

    private boolean hasEnoughBalance() {
        // Both checks must pass, so a zero balance is refused even when isEnough accepts the
        // amount.
        return AmountFormatter.isEnough(balance.getBalance(), payInfo.getAmount()) && AmountFormatter.toUnits(balance.getBalance()) > 0;
    }

    private void showPaySelector() {
        payView.setPayCallback(new MoneySelectListener() {

            @Override
            public void onMoneySelected(long cent) {
                Logger.debug(getClass(), "money cent :" + cent);
                TagRecorder.onTag(payView.getContext(), TagBuilder.create(39)); // 选择91豆支付金额
                // With a fixed amount the selected cent value is ignored and the pay amount copies
                // the order amount; otherwise, picking 500 sets both amount and pay amount to 500.
                if (payInfo.isAmountFixed()) {
                    payInfo.setPayAmount(payInfo.getAmount());
                } else {
                    payInfo.setAmount(cent);
                    payInfo.setPayAmount(cent);
                }
                verifyAndPay();
            }

        });
        // The pay callback is already set, but without login info only a toast appears and the
        // cashier view is never shown.
        LoginInfo loginInfo = AccountApi.getLoginInfo(payView.getContext());
        if (loginInfo == null) {
            Toast.makeText(payView.getContext(), ResourceIds.getStringId(payView.getContext(), "bdp_paycenter_tips_unlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        payView.setAccountName(loginInfo.getAccountName());
        payView.setPayInfo(payInfo);
        payView.setBalance(balance.getBalance());
        payView.setAccountType(1);
        viewControllerManager.showNext(payView, null);
    }

    private void verifyAndPay() {
        // For a channel whose id is not Bean91, selecting an amount does nothing.
        if (BEAN_TAG.equals(channel.getId())) {
            if (balance.isPasswordRequired()) {
                showPasswordInput();
            } else {
                doPay();
            }
        }
    }

    private void doPay() {
        payView.showPayLoading();
        DialogUtils.logRequest(getClass(), payInfo);
        // On code 0 the result is reported as success with the cash order serial, or an empty
        // string when no response came back.
        boolean requestResult = AccountApi.payBy91Bean(
            viewControllerManager.getActivity(), channel, payInfo, callbackInfo, actionInfo, new ICallback() {

                public void handleResult(int resultCode, String resultDesc, PayResponse data) {
                    payView.hideLoading();
                    if (resultCode == 0) {
                        result = data;
                        notifyPayResult(PayResult.success, resultDesc, result == null ? "" : result.getCashOrderSerial());
                    } else if (ErrorCodeChecker.isBizError(resultCode)) {
                        notifyPayResult(PayResult.fail, resultDesc, data == null ? "" : data.getCashOrderSerial());
                    } else {
                        // On a network failure only a message is shown; no pay result is reported
                        // on this path.
                        DialogUtils.showNetworkError(payView.getContext());
                    }
                }

                @Override
                public void onCallback(int resultCode, String resultDesc, Object data) {
                    handleResult(resultCode, resultDesc, (PayResponse) data);
                }

            });
        if (!requestResult) {
            payView.hideLoading();
            DialogUtils.showRequestError(payView.getContext());
        }
    }

    private void showPasswordInput() {
        // The listener is set before the dialog is shown, so the first entered password already
        // reaches verifyPassword.
        payView.setPasswordCallback(new PasswordInputListener() {

            @Override
            public void onPasswordEntered(String password) {
                verifyPassword(password);
            }

            @Override
            public void onForgetPassword() {
                WebActivity.show(payView.getActivity(), ResourceHelper.getString(payView.getContext(), "bdp_account_login_find_pass"), findPwdUrl);
            }

        });
        payView.showPasswordDialog();
        // The link is fetched only while findPwdUrl is empty, so later password dialogs reuse the
        // stored one.
        if (TextUtils.isEmpty(findPwdUrl)) {
            fetchFindPwdUrl();
        }
    }

    private void fetchFindPwdUrl() {
        // 请求找回密码链接
        AccountApi.getFindPwdUrl(payView.getContext(), 2, new ICallback() {

            public void handleResult(int resultCode, String resultDesc, String data) {
                Logger.debug(getClass(), "getFindPwdUrl 91bean resultCode:" + resultCode + ", url :" + data);
                if (resultCode == 0) {
                    findPwdUrl = data;
                    // The forget-password entry appears only after a link has been received.
                    payView.showFindPasswordEntry();
                }
            }

            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                handleResult(resultCode, resultDesc, (String) data);
            }

        });
    }

    private void verifyPassword(String password) {
        // The password dialog is closed while the check runs; every failure path below reopens it.
        payView.dismissPasswordDialog();
        payView.showPayLoading();
        boolean requestResult = AccountApi.verifyPassword(viewControllerManager.getActivity(), password, new ICallback() {

            public void handleResult(int resultCode, String resultDesc, Void data) {
                payView.hideLoading();
                if (resultCode == 0) {
                    doPay();
                } else {
                    payView.showPasswordDialog();
                    // A business error, such as a wrong password, only shows a toast. Other
                    // failures also call restorePasswordInput and show a network error.
                    if (ErrorCodeChecker.isBizError(resultCode)) {
                        DialogUtils.showToast(payView.getContext(), "bdp_paycenter_tips_pwd_error");
                    } else {
                        payView.restorePasswordInput();
                        DialogUtils.showNetworkError(payView.getContext());
                    }
                }
            }

            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                handleResult(resultCode, resultDesc, (Void) data);
            }

        });
        // If the check could not be started, loading is cleared and the password dialog comes back
        // with a request error.
        if (!requestResult) {
            payView.hideLoading();
            payView.showPasswordDialog();
            DialogUtils.showRequestError(payView.getContext());
        }
    }
}
