/*
 * A custom row view holding a check box and a balance text. Every change writes the pay type into
 * the processor's OrderModel and redraws from it, and the listener hears each change afterwards. A
 * tap first records the wanted type as pending. The listener may refuse it, for example to ask for
 * the pay password, and a check method then applies the type.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * The balance row of the cashier home page: a tap uses the balance (pay type 1 when it covers the
 * order, else 4 with a channel for the rest) or stops using it (type 0). The pay type lives in the
 * order model; a type the page must confirm first stays pending until one of the check methods.
 */
public class BalancePayController extends LinearLayout implements View.OnClickListener {

    private final PayProcessor processor;
    private final CheckBox checkBox;
    private final TextView balanceView;
    private BalancePayContract.BalancePaySelectListener selectListener;
    private PayCenterViewController payModel;

    public BalancePayController(Context context, PayProcessor processor) {
        super(context);
        this.processor = processor;
        checkBox = new CheckBox(context);
        // The box does not take taps itself, so every tap reaches the row's onClick and its rules.
        checkBox.setClickable(false);
        balanceView = new TextView(context);
        addView(checkBox);
        addView(balanceView);
        setOnClickListener(this);
        // Drawn at once from the order model; payModel is still null here, so the balance text
        // comes from the model's cents.
        refresh(0);
    }

    public void setSelectListener(BalancePayContract.BalancePaySelectListener listener) {
        selectListener = listener;
    }

    public void setPayModel(PayCenterViewController model) {
        payModel = model;
        refresh(0);
    }

    /**
     * Redraws the balance and the check state from the order model.
     */
    public void refresh(int operation) {
        OrderModel model = processor.getOrderModel();
        // The page model's text, when present, wins over formatting the order model's balance.
        String balance = payModel != null ? payModel.getBalanceText() : AmountFormatter.format(model.getBalance());
        balanceView.setText(ResourceHelper.getString(getContext(), "bdp_paycenter_string_use")
                + ResourceHelper.getString(getContext(), "bdp_paycenter_baidu_balance_card") + "  "
                + ResourceHelper.getString(getContext(), "bdp_paycenter_kucoin_balance") + balance);
        // Both full balance pay (1) and balance plus a channel (4) show the box as checked.
        checkBox.setChecked(model.getPayType() == 1 || model.getPayType() == 4);
        // Tapping is allowed only when the processor reports balance pay as enabled.
        setEnabled(processor.isBalancePayEnabled());
    }

    @Override
    public void onClick(View v) {
        OrderModel model = processor.getOrderModel();
        if (checkBox.isChecked()) {
            resetSelection();
            return;
        }
        // With a balance of 1500 against 1200 to pay the type is 1; with 500 it is 4, and a
        // channel pays the other 700.
        int type = model.getBalance() >= model.getPayAmount() ? 1 : 4;
        // The type is stored as pending before the listener is asked, so it is known even when the
        // listener defers it.
        model.setPendingPayType(type);
        // With no listener, or one that agrees, the type applies at once. Otherwise it stays
        // pending until a check method runs.
        if (selectListener == null || selectListener.onBeforeSelect(type)) {
            apply(type);
        }
    }

    public void checkBalancePay() {
        apply(1);
    }

    public void checkBalanceThirdPay() {
        apply(2);
    }

    public void checkQuickPay() {
        apply(3);
    }

    public void checkMixPay() {
        apply(4);
    }

    public void checkBeanCardPay() {
        apply(5);
    }

    public void resetSelection() {
        apply(0);
    }

    /**
     * The model is updated and the row redrawn before the listener runs, so the listener sees the
     * new state.
     */
    private void apply(int payType) {
        processor.getOrderModel().setPayType(payType);
        refresh(0);
        if (selectListener != null) {
            selectListener.onPayTypeChanged(payType);
        }
    }

    public void onEnterNewOrientation() {
        refresh(0);
    }

    public void onExitOldOrientation() {
        // The state lives in the order model, so the next page shows it again.
    }
}
