/*
 * Shows a fixed-width dialog with one tip text and a close button that dismisses it. The tip can
 * be set before or after the view exists. updateTips stores it, and createView inflates the
 * layout, binds the views and applies any stored tip. If the view is already built, updateTips
 * also writes the tip straight to it.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 余额提示弹窗
 */
public class BalanceTipDialog extends PayCenterBaseDialog {

    private View closeButton;
    private TextView balanceTipView;

    private String title;

    private String tipText;

    public BalanceTipDialog(Context context) {
        super(context);
    }

    /**
     * Looks up both views by resource name through ResourceIds, then calls initView, which
     * dereferences both and so must run after these lookups.
     */
    private void bindViews(View view) {
        closeButton = view.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_dialog_close"));
        balanceTipView = (TextView) view.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_balance_tips"));
        initView();
    }

    private void initView() {
        closeButton.setOnClickListener(this);
        // When updateTips has not been called yet, the layout's own text is left in place.
        if (tipText != null) {
            balanceTipView.setText(tipText);
        }
    }

    /**
     * @param title 标题
     * @param tipText 提示语
     */
    public void updateTips(String title, String tipText) {
        this.tipText = tipText;
        this.title = title;
        // Before createView runs, the text view is still null, so the tip is only stored here and
        // initView applies it later.
        if (balanceTipView != null) {
            balanceTipView.setText(this.tipText);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this dialog dismisses it; only the close button registers this
        // listener.
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_dialog_balance_can_pay"), null);
        bindViews(view);
        return view;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

}
