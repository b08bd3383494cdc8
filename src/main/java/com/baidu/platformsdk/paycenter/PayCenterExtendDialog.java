/*
 * Dialog that shows a card payment summary: the total amount for a game or mobile card, the goods
 * price, bean savings or failed-payment beans, optional exchange tips, and ensure and cancel
 * buttons, sized by orientation. Each setter formats its text from a string resource and stores
 * both the text and the raw value. When the views already exist, it also highlights the raw
 * value's span. bindViews repeats the same highlighting for everything stored before the first
 * show, so each pair of span offsets appears twice and the two copies must stay equal. Bean
 * savings and failed beans share one text view, and the exchange row stays hidden until tips are
 * set.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.utils.ResourceHelper;

public class PayCenterExtendDialog extends PayCenterBaseDialog {

    /**
     * Selects which card name resource setCardType puts into the amount line.
     */
    public enum CardType {
        GameCard,
        MobileCard
    }

    private TextView amountView, goodPriceView, beanSaveView, exchangeView;
    private LinearLayout exchangeLayout;
    private Button ensureButton, cancelButton;
    /**
     * Null until setCardType resolves a card name; bindViews treats it as the sign that cardName
     * and cardAmount are both set.
     */
    private String amountText = null;
    private String cardName = null;
    private String cardAmount;
    private String goodPriceText, goodPrice;
    private String beanSaveText, beanSave;
    private String failBeanText, failBean;
    private String exchangeTips;
    private View.OnClickListener ensureListener, cancelListener;

    public static class Builder {
        /**
         * Creates the dialog immediately. The Builder has no setter for failed beans or exchange
         * tips; PayCenterBaseController sets those directly on the dialog.
         */
        private PayCenterExtendDialog extendDialog;

        public Builder(Context context) {
            extendDialog = new PayCenterExtendDialog(context);
        }

        public Builder withCardType(CardType cardType, String cardAmount) {
            extendDialog.setCardType(cardType, cardAmount);
            return this;
        }

        public Builder withGoodPrice(String goodPrice) {
            extendDialog.setGoodPrice(goodPrice);
            return this;
        }

        public Builder withBeanSave(String beanSave) {
            extendDialog.setBeanSave(beanSave);
            return this;
        }

        public Builder withEnsure(View.OnClickListener ensureListener) {
            extendDialog.setEnsureListener(ensureListener);
            return this;
        }

        public Builder withCancel(View.OnClickListener cancelListener) {
            extendDialog.setCancelListener(cancelListener);
            return this;
        }

        public PayCenterExtendDialog build() {
            return extendDialog;
        }

    }

    public PayCenterExtendDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_dialog_extend"), null);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View contentView) {
        amountView = (TextView) contentView
                .findViewById(ResourceIds.getId(context,
                        "bdp_paycenter_tv_dialog_all_amount"));
        goodPriceView = (TextView) contentView
                .findViewById(ResourceIds.getId(context,
                        "bdp_paycenter_tv_dialog_good_price"));
        beanSaveView = (TextView) contentView
                .findViewById(ResourceIds.getId(context,
                        "bdp_paycenter_tv_dialog_baidubean_save"));
        ensureButton = (Button) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_btn_dialog_ensure"));
        cancelButton = (Button) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_btn_dialog_cancel"));
        exchangeLayout = (LinearLayout) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_layout_dialog_exchange_tips"));
        exchangeView = (TextView) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_tv_dialog_exchange_tips"));

        // The exchange row starts hidden on inflation and becomes visible only if tips were
        // stored.
        exchangeLayout.setVisibility(View.GONE);

        if (amountText != null) {
            // The span starts after 3 characters plus the card name: for a 3-character name and
            // amount "50" it runs from offset 6 to 8. These fixed offsets must match where the
            // format string places the amount.
            DialogUtils.setHighlightText(amountView, amountText,
                    ResourceHelper.getColor(context, "bdp_color_ff3300"), 3 + cardName.length(),
                    (3 + cardName.length()) + cardAmount.length());
        }

        if (goodPriceText != null) {
            // Price and bean spans start at offset 5, so a price of "12.00" gives the range 5 to
            // 10.
            DialogUtils.setHighlightText(goodPriceView, goodPriceText,
                    ResourceHelper.getColor(context, "bdp_color_ff3300"), 5, 5 + goodPrice.length());
        }

        if (beanSaveText != null) {
            DialogUtils.setHighlightText(beanSaveView, beanSaveText,
                    ResourceHelper.getColor(context, "bdp_color_ff3300"), 5, 5 + beanSave.length());
        }

        // This runs after the bean-save branch and writes to the same view, so a stored
        // failed-bean text replaces the bean-save text. Its span starts at 13, so "30" gives 13 to
        // 15.
        if (failBeanText != null) {
            DialogUtils.setHighlightText(beanSaveView, failBeanText,
                    ResourceHelper.getColor(context, "bdp_color_ff3300"), 13, 13 + failBean.length());
        }

        if (exchangeTips != null) {
            exchangeLayout.setVisibility(View.VISIBLE);
            exchangeView.setText(exchangeTips);
        }

        if (ensureListener != null) {
            ensureButton.setOnClickListener(ensureListener);
        }

        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    @Override
    protected boolean isFixedWidth() {
        // Not fixed, so adjustWidth sizes the dialog from the screen dimension for the current
        // orientation.
        return false;
    }

    public void setCardType(CardType cardType, String cardAmount) {
        this.cardAmount = cardAmount;
        // A null cardType throws here, because a switch on an enum reads its ordinal.
        switch (cardType) {
        case GameCard:
            cardName = ResourceHelper.getString(context, "bdp_paycenter_game_card");
            break;
        case MobileCard:
            cardName = ResourceHelper.getString(context, "bdp_paycenter_phone_card");
            break;
        default:
            break;
        }
        if (cardName != null) {
            // The card name is the first format argument and the amount the second; cardAmount
            // must be non-null because its length sets the span end.
            amountText = String.format(ResourceHelper.getString(context, "bdp_paycenter_tip_pay_dialog_all_amount"), cardName, this.cardAmount);
            if (amountView != null) {
                DialogUtils.setHighlightText(amountView, amountText,
                        ResourceHelper.getColor(context, "bdp_color_ff3300"), 3 + cardName.length(),
                        (3 + cardName.length()) + this.cardAmount.length());
            }
        }
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
        // goodPrice must be non-null, because its length sets the span end both here and in
        // bindViews.
        goodPriceText = String.format(ResourceHelper.getString(context, "bdp_paycenter_tip_pay_dialog_good_price"), goodPrice);
        if (goodPriceView != null) {
            DialogUtils.setHighlightText(goodPriceView, goodPriceText,
                    ResourceHelper.getColor(context, "bdp_color_ff3300"), 5, 5 + this.goodPrice.length());
        }
    }

    public void setBeanSave(String beanSave) {
        beanSaveText = String.format(ResourceHelper.getString(context, "bdp_paycenter_tip_pay_dialog_baiduben_save"), beanSave);
        this.beanSave = beanSave;
        if (beanSaveView != null) {
            DialogUtils.setHighlightText(beanSaveView, beanSaveText,
                    ResourceHelper.getColor(context, "bdp_color_ff3300"), 5, 5 + this.beanSave.length());
        }
    }

    public void setFailBean(String failBean) {
        // This writes into beanSaveView and replaces any bean-save text there; its span starts at
        // 13 instead of 5.
        failBeanText = String.format(ResourceHelper.getString(context, "bdp_paycenter_tip_pay_dialog_failpay_baidubean"), failBean);
        this.failBean = failBean;
        if (beanSaveView != null) {
            DialogUtils.setHighlightText(beanSaveView, failBeanText,
                    ResourceHelper.getColor(context, "bdp_color_ff3300"), 13, 13 + this.failBean.length());
        }
    }

    public void setExchangeTips(String exchangeTips) {
        this.exchangeTips = exchangeTips;
        // exchangeView is bound together with exchangeLayout, so checking the layout covers both.
        // No setter hides the row again once tips are set.
        if (exchangeLayout != null) {
            exchangeLayout.setVisibility(View.VISIBLE);
            exchangeView.setText(this.exchangeTips);
        }
    }

    public void setEnsureListener(View.OnClickListener listener) {
        this.ensureListener = listener;
        if (ensureButton != null) {
            ensureButton.setOnClickListener(this.ensureListener);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this.cancelListener);
        }
    }

}
