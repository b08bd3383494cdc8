/*
 * Runs a payment from the Ku coin balance. start builds a fresh cashier view and queries the
 * balance. A sufficient balance opens the amount selector after a login check; otherwise a
 * shortfall dialog is shown. Picking an amount updates payInfo and calls payWithKubi, which
 * submits the payment with no password step. Analytics tags record the entry, a non-fixed amount
 * choice, a started request and a network failure.
 */
package com.baidu.platformsdk.paycenter;

import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.ResultTagBuilder;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;

public class KubiPayController extends BasePayController {

    /**
     * Used as the base controller's id; payWithKubi pays only when the channel id equals it.
     */
    private static final String KUBI_TAG = "Kubi";

    /**
     * Created anew on each start.
     */
    private PayCashierController payView;
    /**
     * Passed whole to AmountFormatter and to the cashier view, rather than unwrapped through a
     * getter.
     */
    private BalanceInfo balance;
    private PayResponse result;

    public KubiPayController(){
        super(KUBI_TAG);
    }

    @Override
    public void start() {
        // payView must be assigned before queryBalance, which shows loading on it and uses it in
        // every callback.
        payView = new PayCashierController(viewControllerManager);
        TagRecorder.onTag(payView.getContext(), TagBuilder.create(36)); // ku币
        queryBalance();
    }

    private void queryBalance() {
        ICallback callback = new ICallback() {

            public void handleResult(int resultCode, String resultDesc, BalanceInfo data) {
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
                handleResult(resultCode, resultDesc, (BalanceInfo) data);
            }

        };
        payView.showLoadingMessage(ResourceHelper.getString(payView.getContext(), "bdp_paycenter_tips_query_balance"));
        boolean queryResult = AccountApi.queryKubiBalance(payView.getContext(), payInfo.getAmount(), callback);
        // A false return means no request went out, so the loading is cleared here and a request
        // error is shown.
        if (!queryResult) {
            payView.hideLoading();
            DialogUtils.showRequestError(payView.getContext());
        }
    }

    private void handleBalance() {
        if (hasEnoughBalance()) {
            showPaySelector();
        } else {
            String kubiName = ResourceHelper.getString(payView.getContext(), "bdp_paycenter_ku_coin");
            PayCenterViewController payController = null;
            // Without a pay manager or a pay order, the shortfall dialog is skipped.
            if( payManager!=null)
                payController = payManager.getPayOrder();
            if (payController == null) {
                return;
            }
            payController.addOrientationListener(payView.getDialogCallback());
            payView.showLoadingDialog(String.format(
                ResourceHelper.getString(payView.getContext(), "bdp_paycenter_tip_bean_pay_title"), kubiName),
                String.format(ResourceHelper.getString(payView.getContext(), "bdp_paycenter_tip_balance_can_not_pay"), kubiName, AmountFormatter.formatBalance(balance)));
        }
    }

    private boolean hasEnoughBalance() {
        // Both checks must pass, so a zero balance is refused even when isEnough accepts the
        // amount.
        return AmountFormatter.isEnough(balance, payInfo.getAmount()) && AmountFormatter.toUnits(balance) > 0;
    }

    private void showPaySelector() {
        payView.setPayCallback(new MoneySelectListener() {

            @Override
            public void onMoneySelected(long cent) {
                Logger.debug(getClass(), "onPayMoney ." + cent);
                // A fixed amount ignores the selected cents; the amount-selection tag is recorded
                // only when the user picks the amount.
                if (payInfo.isAmountFixed()) {
                    payInfo.setPayAmount(payInfo.getAmount());
                } else {
                    TagRecorder.onTag(payView.getContext(), TagBuilder.create(37)); // 选择Ku币支付金额
                    payInfo.setAmount(cent);
                    payInfo.setPayAmount(cent);
                }
                payWithKubi();
            }

        });
        LoginInfo loginInfo = AccountApi.getLoginInfo(payView.getContext());
        // The callback is already set, but without login info the cashier view is never shown.
        if (loginInfo == null) {
            Toast.makeText(payView.getContext(), ResourceIds.getStringId(payView.getContext(), "bdp_paycenter_tips_unlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        payView.setAccountName(loginInfo.getAccountName());
        payView.setPayInfo(payInfo);
        payView.setBalance(balance);
        payView.setAccountType(PayCashierController.TYPE_KU_COIN);
        viewControllerManager.showNext(payView, null);
    }

    private void payWithKubi() {
        // For a channel whose id is not Kubi, selecting an amount does nothing.
        if (KUBI_TAG.equals(channel.getId())) {
            payView.showPayLoading();
            DialogUtils.logRequest(getClass(), payInfo);
            boolean requestResult = AccountApi.payByKubi(viewControllerManager.getActivity(), channel, payInfo, callbackInfo, actionInfo, new ICallback() {

                public void handleResult(int resultCode, String resultDesc, PayResponse data) {
                    payView.hideLoading();
                    if (resultCode == 0) {
                        result = data;
                        // On success the cash order serial is reported, or an empty string when
                        // the response is null.
                        notifyPayResult(PayResult.success, resultDesc, result == null ? "" : result.getCashOrderSerial());
                    } else if (ErrorCodeChecker.isBizError(resultCode)) {
                        notifyPayResult(PayResult.fail, resultDesc, data == null ? "" : data.getCashOrderSerial());
                    } else {
                        DialogUtils.showNetworkError(payView.getContext());
                        // A network failure shows a message and records a false result tag, but
                        // reports no pay result.
                        TagRecorder.onTag(payView.getContext(), ResultTagBuilder.create(224).setResult(false));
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
            } else {
                // This success tag marks that the request was started, not that the payment
                // succeeded.
                TagRecorder.onTag(payView.getContext(), ResultTagBuilder.create(223).setResult(true));
            }
        }
    }

}
