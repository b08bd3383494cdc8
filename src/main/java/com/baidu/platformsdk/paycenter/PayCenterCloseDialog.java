/*
 * Confirmation dialog for leaving the pay center, with a tip line, a give-up line, ensure and
 * cancel buttons, and a fixed width. Its Builder creates the dialog at once and routes every
 * with-call through the public setters. Each setter stores its value and applies it right away
 * only if the views already exist. Otherwise bindViews applies the stored values when createView
 * runs on the first show.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class PayCenterCloseDialog extends PayCenterBaseDialog {

    private TextView tipView, giveUpView;

    private View ensureButton, cancelButton;

    private String tipText, giveUpText;

    private View.OnClickListener ensureListener, cancelListener;

    public static class Builder {

        /**
         * The dialog is built in the Builder constructor, so build() returns the same instance
         * that the with-calls configured.
         */
        private PayCenterCloseDialog closeDialog;

        public Builder(Context context) {
            closeDialog = new PayCenterCloseDialog(context);
        }

        public Builder withTip(String tipText) {
            closeDialog.setTipText(tipText);
            return this;
        }

        public Builder withGiveUp(String giveUpText) {
            closeDialog.setGiveUpText(giveUpText);
            return this;
        }

        public Builder withEnsure(View.OnClickListener ensureListener) {
            closeDialog.setEnsureListener(ensureListener);
            return this;
        }

        public Builder withCancel(View.OnClickListener cancelListener) {
            closeDialog.setCancelListener(cancelListener);
            return this;
        }

        public PayCenterCloseDialog build() {
            return closeDialog;
        }

    }

    public PayCenterCloseDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_dialog_close"), null);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View contentView) {
        // Views are looked up by resource name. Values set before inflation are then copied in: a
        // null text leaves the layout's own text, and a null listener leaves the button without
        // one.
        tipView = (TextView) contentView
                .findViewById(ResourceIds.getId(context,
                        "bdp_paycenter_tv_dialog_tip_tip"));
        giveUpView = (TextView) contentView
                .findViewById(ResourceIds.getId(context,
                        "bdp_paycenter_tv_dialog_is_give_up_pay"));
        ensureButton = contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_btn_dialog_ensure"));
        cancelButton = contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_btn_dialog_cancel"));

        if (tipText != null) {
            tipView.setText(tipText);
        }

        if (giveUpText != null) {
            giveUpView.setText(giveUpText);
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
        // A fixed width makes adjustWidth use 278 dp in every orientation.
        return true;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        // Before the dialog is created tipView is null, so the text is only stored for bindViews.
        if (tipView != null) {
            tipView.setText(this.tipText);
        }
    }

    public void setGiveUpText(String giveUpText) {
        this.giveUpText = giveUpText;
        if (giveUpView != null) {
            giveUpView.setText(this.giveUpText);
        }
    }

    public void setEnsureListener(View.OnClickListener listener) {
        this.ensureListener = listener;
        // After creation, passing null clears the button's listener; before creation, a null
        // simply means bindViews attaches none.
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
