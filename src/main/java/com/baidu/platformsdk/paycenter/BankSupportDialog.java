/*
 * Shows a dialog of the banks supported for one card type. The title is chosen by card type, and
 * the logo image is chosen by both card type and mode. createView inflates the layout and calls
 * bindViews, which finds the views, sets the title and logo, and makes the close icon dismiss the
 * dialog. adjustWidth later replaces mode with the base class result and redraws the logo, so it
 * relies on createView having already bound logoView.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BankSupportDialog extends PayCenterBaseDialog {
    /**
     * Values for mode: 0 selects the drawables ending in _p and 1 those ending in _l; any other
     * value leaves the logo as the layout set it.
     */
    public static final int MODE_PORTRAIT = 0;
    public static final int MODE_LANDSCAPE = 1;

    private BankCardType cardType;
    private int mode;
    private ImageView logoView;
    private ImageView closeView;
    private TextView titleView;

    public BankSupportDialog(Context context, BankCardType cardType, int mode) {
        super(context);
        this.cardType = cardType;
        this.mode = mode;
    }

    private void bindViews(View view) {
        closeView = (ImageView) view.findViewById(ResourceIds.getId(context, "bdp_paycenter_dialog_iv_close"));
        titleView = (TextView) view.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_dialog_tip_title"));
        logoView = (ImageView) view.findViewById(ResourceIds.getId(context, "support_bank_iv"));
        // Card types other than creditCard and cashCard leave the title text from the layout.
        switch (cardType) {
        case creditCard:
            titleView.setText(ResourceIds.getStringId(context, "bdp_paycenter_credit_support_bank_list"));
            break;
        case cashCard:
            titleView.setText(ResourceIds.getStringId(context, "bdp_paycenter_yibao_cash_card_support_bank_list"));
            break;
        default:
            break;
        }

        // The logo is set only after logoView is found, because updateLogo writes to it.
        updateLogo();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankSupportDialog.this.dismiss();
            }
        });
    }

    private void updateLogo() {
        switch (mode) {
        case MODE_PORTRAIT:
            // Any card type other than creditCard, cashCard included, gets the cash-card image.
            if (BankCardType.creditCard.equals(cardType)) {
                logoView.setImageResource(ResourceIds.getDrawableId(context, "bdp_paycenter_ic_credit_card_bank_p"));
            } else {
                logoView.setImageResource(ResourceIds.getDrawableId(context, "bdp_paycenter_ic_cash_card_bank_p"));
            }

            break;
        case MODE_LANDSCAPE:
            if (BankCardType.creditCard.equals(cardType)) {
                logoView.setImageResource(ResourceIds.getDrawableId(context, "bdp_paycenter_ic_credit_card_bank_l"));
            } else {
                logoView.setImageResource(ResourceIds.getDrawableId(context, "bdp_paycenter_ic_cash_card_bank_l"));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public int adjustWidth() {
        // The base result overwrites the mode given to the constructor. For example, a result of 1
        // switches the logo to the _l drawable even if the dialog was built with 0.
        mode = super.adjustWidth();
        updateLogo();
        return mode;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_dialog_bank_card_support"), null);
        bindViews(view);
        return view;
    }

    @Override
    protected boolean isFixedWidth() {
        return false;
    }
}
