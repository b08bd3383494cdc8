/*
 * PayManager passes in the order, channel, options and manager through the PayFlow setters before
 * a flow runs. A subclass then drives its pages and ends with notifyPayResult, or with
 * reportPayResult when it still shows a result page. Both write the result code and text into the
 * cashier activity's result Intent, and notifyPayResult also closes the activity. After destroy()
 * a flow that has its own pages drops its result instead.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * Base of every pay flow: holds what PayManager hands over and delivers the pay result to the
 * cashier activity (0 success, -3001 cancel, -3002 fail, -3003 submitted).
 */
public abstract class BasePayController implements PayFlow {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = -3001;
    public static final int RESULT_FAIL = -3002;
    public static final int RESULT_SUBMIT = -3003;

    protected ViewControllerManager viewControllerManager;
    protected ExchangeInfo payInfo;
    protected TopLevelPayChannel channel;
    protected CallbackExtraHolder callbackInfo;
    protected ActionInfo actionInfo;
    protected PayOptions payOptions;
    protected PayManager payManager;
    protected boolean dpayctr;
    /** The amount PayManager asked for, when it asked for one. */
    protected long lastAmount;
    protected PayResultScreen resultScreen;
    /**
     * PayOrder is an inner class that reads the outer fields on each call, so it always shows the
     * current order and channel.
     */
    protected final PayOrder order = new PayOrder();

    /**
     * Null when the no-argument constructor was used, so PayOrder.getPayType then returns null.
     */
    private final String channelTag;
    private boolean destroyed;

    public BasePayController() {
        this(null);
    }

    public BasePayController(String channelTag) {
        this.channelTag = channelTag;
    }

    @Override
    public void setManager(ViewControllerManager manager) {
        this.viewControllerManager = manager;
    }

    @Override
    public void setExchangeInfo(ExchangeInfo exchangeInfo) {
        this.payInfo = exchangeInfo;
    }

    @Override
    public void setChannel(TopLevelPayChannel channel) {
        this.channel = channel;
    }

    @Override
    public void setCallbackInfo(CallbackExtraHolder callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    @Override
    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    @Override
    public void setPayManager(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void setDpayctr(boolean dpayctr) {
        this.dpayctr = dpayctr;
    }

    @Override
    public void setPayOptions(PayOptions payOptions) {
        this.payOptions = payOptions;
    }

    @Override
    public void setOrderAmount(long orderAmount) {
        lastAmount = orderAmount;
    }

    /**
     * A released flow no longer reports: the user has left it.
     */
    @Override
    public void destroy() {
        // Only sets the flag; the fields stay set, and notifyPayResult checks the flag.
        destroyed = true;
    }

    /**
     * A fixed order pays its whole amount.
     */
    protected void prepareFixPay() {
        // Copies the order amount into the amount to pay, with no reduction for balance or
        // vouchers.
        payInfo.setPayAmount(payInfo.getAmount());
    }

    /**
     * True for a flow that pays from the cashier page itself, without pages of its own.
     */
    protected boolean isDirectPay() {
        return false;
    }

    /**
     * Sets the result and closes the cashier.
     */
    protected void notifyPayResult(PayResult result, String desc, String cashOrderSerial) {
        // Direct-pay flows still report after release, because their result belongs to the cashier
        // page itself.
        if (destroyed && !isDirectPay()) {
            Logger.debug(getClass(), "released, result dropped: " + result);
            return;
        }
        reportPayResult(result, desc, cashOrderSerial);
        // Closing follows setting the result, so the activity finishes with the result already in
        // place.
        viewControllerManager.finishActivity();
    }

    /**
     * type: AliPayChannel.TYPE_NORMAL (the wallet's answer) or TYPE_CONFIRM (the server's).
     */
    protected void notifyPayResult(PayResult result, String desc, String cashOrderSerial, int type) {
        Logger.debug(getClass(), "result type " + type);
        notifyPayResult(result, desc, cashOrderSerial);
    }

    protected void notifyPayResult(PayResult result, String desc, String cashOrderSerial, String channelCode) {
        Logger.debug(getClass(), "pay channel " + channelCode);
        notifyPayResult(result, desc, cashOrderSerial);
    }

    /**
     * Sets the cashier's result without closing it (a result page is shown).
     */
    protected void reportPayResult(PayResult result, String desc, String id) {
        Logger.debug(getClass(), "pay result " + result + ", " + desc + ", " + id);
        setCashierResult(viewControllerManager.getActivity(), result, desc);
    }

    /**
     * The cashier's result for the game: code, text (a default one for an empty text) and the
     * order it was started with.
     */
    static void setCashierResult(Activity activity, PayResult result, String desc) {
        // An empty desc is replaced by the text for the result, e.g. the fail text for
        // PayResult.fail.
        if (TextUtils.isEmpty(desc)) {
            desc = resultText(activity, result);
        }
        Intent intent = new Intent();
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, resultCode(result));
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC, desc);
        // The order the cashier was started with goes back to the game unchanged as extra data.
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_EXTRADATA,
                (Parcelable) activity.getIntent().getParcelableExtra(CashierDeskActivity.ORDER));
        // The activity always ends with RESULT_OK; the real outcome is only in the code extra.
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static int resultCode(PayResult result) {
        if (result == PayResult.success) {
            return RESULT_SUCCESS;
        } else if (result == PayResult.cancel) {
            return RESULT_CANCEL;
        } else if (result == PayResult.submit) {
            return RESULT_SUBMIT;
        }
        // Any other value, including fail and null, maps to -3002.
        return RESULT_FAIL;
    }

    static String resultText(android.content.Context context, PayResult result) {
        if (result == PayResult.success) {
            return ResourceHelper.getString(context, "bdp_paycenter_pay_result_success");
        } else if (result == PayResult.cancel) {
            return ResourceHelper.getString(context, "bdp_passport_pay_cancel");
        } else if (result == PayResult.submit) {
            return ResourceHelper.getString(context, "bdp_paycenter_pay_result_submit");
        }
        // Falls back to the fail text, matching the code mapping above.
        return ResourceHelper.getString(context, "bdp_paycenter_pay_result_fail");
    }

    /**
     * The order as pay pages and order requests read it.
     */
    public class PayOrder {

        public String getProductName() {
            return payInfo.getGoodsName();
        }

        public String getProductDesc() {
            // An empty description stands in when no channel has been set.
            return channel == null ? "" : channel.getDescription();
        }

        public long getPrice() {
            // The full order amount, not the amount to pay set by prepareFixPay or other code.
            return payInfo.getAmount();
        }

        /** The flow's channel tag, e.g. "TencentWap". */
        public String getPayType() {
            return channelTag;
        }

        public String getOrderId() {
            return payInfo.getOrderSerial();
        }

        TopLevelPayChannel getChannel() {
            return channel;
        }
    }
}
