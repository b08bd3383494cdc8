/*
 * Builds the cashier home page of the pay center. The header shows the account name, the bean
 * balance and the exchange text, and it holds an activity notice, a balance-pay section and a
 * pay-channel list. bindHeader creates and attaches these child views, bindContent finds the text
 * views and the merge-pay area, and bindData fills in the text and wires up balance-pay selection.
 * The selection listener links the balance-pay section to the channel list and the merge-pay area,
 * so the order's pay type decides whether channels and the extra-amount line are shown. State
 * changes sent through onPartOperation refresh the notice, the balance section or the channel list
 * in place.
 */
package com.baidu.platformsdk.paycenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.ActivityNoticeView;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelListView;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * Description:收银台主页的view controller
 */
public class CashierHomeController extends PayCenterContentController {

    /**
     * 账户信息布局
     */
    private TextView currentAccountView;
    /**
     * Header text views found in bindContent and filled in bindData; setupContent and bindViews
     * call setText on them without a null check, so the layout is expected to contain their ids.
     */
    private TextView kubiBalanceView;
    private TextView goodsNameView;
    private TextView payMoneyView;

    /**
     * Child views created in bindHeader, so they are null until it runs; this is why the
     * orientation hooks check balancePayController first.
     */
    private BalancePayController balancePayController;
    private PayChannelListView channelPayController;
    private ActivityNoticeView activityView;

    /**
     * PayCenterViewController
     */
    private PayCenterViewController payModel;

    /**
     * 根布局
     */
    private ViewGroup headerView;
    /**
     * Header containers that receive the notice, balance-pay and channel views; the pay-type
     * listener toggles the visibility of channelPayLayout.
     */
    private LinearLayout activityLayout;
    private LinearLayout balancePayLayout;

    private LinearLayout channelPayLayout;

    /**
     * The model is kept as payModel, and every data read and pay action on this page goes through
     * it.
     */
    public CashierHomeController(ViewControllerManager manager, PayCenterViewController model) {
        super(manager, model);
        payModel = model;
    }

    @Override
    protected void bindContent(ViewGroup header, LinearLayout content) {
        // Each lookup turns a resource key into an id through ResourceIds; a missing id gives null
        // here.
        currentAccountView = (TextView) header.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_current_account"));
        kubiBalanceView = (TextView) header.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_kubi_balance"));
        goodsNameView = (TextView) header.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_goods_namenumber"));
        payMoneyView = (TextView) header.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_pay_money"));

        /**
         * 活动区域
         */
        LinearLayout contentLayout = (LinearLayout) content.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_notice_area"));
        // Assigns activityView again; once both bindActivityArea and this method have run, the
        // refresh calls in onPartOperation go to whichever notice view was created last.
        activityView = new ActivityNoticeView(context, payModel.getActivityController());
        // The notice view is added only when the content has the notice-area id.
        if(contentLayout != null && activityView != null){
            contentLayout.addView(activityView,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Both views may be null when the header layout lacks these ids. refreshMergePayView and
        // showAddAmount then return without doing anything.
        mergePayView = header.findViewById(ResourceIds.getId(getContext(), "bdp_merge_pay_layout"));
        addAmountView = (TextView) header.findViewById(ResourceIds.getId(getContext(), "bdp_add_amount"));
        // Sets the merge-pay area from the order's pay type as soon as the views are found.
        refreshMergePayView();
    }

    @Override
    protected void bindHeader(ViewGroup header) {
        // Stored so that onPartOperation can tell whether the header has been bound yet.
        this.headerView = header;
        //绑定活动信息
        bindActivityArea(header);
        //绑定帐户信息
        bindBalancePay(header);
        //绑定支付方式
        bindChannelPay(header);
    }

    /**
     * 绑定支付信息
     */
    private void bindBalancePay(ViewGroup header) {
        // findViewByKey returns null if the id is absent, and the addView below assumes the layout
        // has this container.
        balancePayLayout = (LinearLayout) findViewByKey(header, "bdp_paycenter_layout_balance_pay");
        // The balance-pay view gets the pay processor, which also decides in updateBalancePayView
        // whether this section is shown.
        balancePayController = new BalancePayController(context, payModel.getPayProcessor());
        balancePayLayout.addView(balancePayController, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 绑定渠道支付信息
     */
    private void bindChannelPay(ViewGroup header) {
        channelPayLayout = (LinearLayout) findViewByKey(header, "bdp_paycenter_layout_channel_pay");
        // channelType is read only here, so setChannelType has to be called before bindHeader for
        // a value other than the default 2 to take effect.
        channelPayController = new PayChannelListView(context);
        channelPayController.bindChannels(payModel.getPayChannelController(), channelType);
        channelPayLayout.addView(channelPayController, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 绑定活动区域信息
     */
    private void bindActivityArea(ViewGroup header) {
        activityLayout = (LinearLayout) header.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_content_activity_area"));
        activityView = new ActivityNoticeView(context, payModel.getActivityController());
        activityLayout.addView(activityView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 当前显示，状态变化，局部更新
     */
    @Override
    protected void onPartOperation(int operation) {
        super.onPartOperation(operation);

        //如果没有根布局，不做处理
        if (headerView == null) {
            return;
        }
        //刷新活动状态
        if (operation == PayCenterViewController.CODE_FLOW_CLOSE) {
            // Close and cancel take the same path: both refresh the notice and pass the operation
            // code on to the balance-pay view.
            activityView.refresh();
            balancePayController.refresh(operation);
        } else if (operation == PayCenterViewController.CODE_FLOW_CANCEL) {
            //刷新活动状态
            activityView.refresh();
            balancePayController.refresh(operation);
        } else if (operation == PayCenterViewController.CODE_FLOW_RETRY) {
            // On retry the channel list is rebuilt from the channel controller's current list.
            channelPayController.updateChannels(payModel.getPayChannelController().getChannelList());
        }
    }

    /**
     * 非当前view显示，状态变化，局部更新
     */
    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int operation) {
        // Updates that arrive while another page is in front are applied in the same way as for
        // the current page.
        super.onPartOperationUnCurrShowViewCtrl(operation);
        onPartOperation(operation);
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // Clears the static notice reference so that it no longer points at a notice view once
        // this page is destroyed.
        if (ActivityNoticeView.current != null) {
            ActivityNoticeView.current = null;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume(boolean firstResume, Bundle savedState) {
        super.onResume(firstResume, savedState);
    }

    /**
     * Resolves the key to an id with this page's context and looks it up inside the given
     * container.
     */
    private View findViewByKey(View container, String key) {
        return container.findViewById(ResourceIds.getId(context, key));
    }

    @Override
    protected void bindData() {
        // Order matters: updateBalancePayView uses balancePayLayout and channelPayLayout, so
        // bindData relies on bindHeader having run first.
        setupContent();
        bindViews();
        updateBalancePayView();
    }

    //设置账户详细信息
    private void setupContent() {
        // The balance text is shown with the bean unit string appended; a balance text of 100, for
        // example, is followed directly by the unit.
        currentAccountView.setText(payModel.getAccountName());
        String balanceText = payModel.getBalanceText();
        String beanUnit = ResourceHelper.getString(context, "bdp_paycenter_baidu_bean");
        kubiBalanceView.setText(balanceText + beanUnit);
    }

    /**
     * 设置绑定事件
     */
    private void bindViews() {
        // The goods and amount texts are replaced only in exchange mode; otherwise they keep the
        // layout's text. The amount uses the resource string as a format pattern, with the bean
        // amount text as its single argument.
        if (payModel.isExchangeEnabled()) {
            goodsNameView.setText(payModel.getExchangeRatioText());
            String beanNum = ResourceHelper.getString(context, "bdp_paycenter_order_list_recharge_money");
            payMoneyView.setText(String.format(beanNum, payModel.getBeanAmountText()));
        }
    }

    //根据支付方式，更新余额支付视图
    private void updateBalancePayView() {
        // When balance pay is disabled, the whole section is hidden and no selection listener is
        // installed, so the channel list stays as it was laid out.
        if (!payModel.getPayProcessor().isBalancePayEnabled()) {
            balancePayLayout.setVisibility(View.GONE);
        } else {
            balancePayLayout.setVisibility(View.VISIBLE);
            // In exchange mode, the listener below lets the balance-pay view drive the channel
            // list and the merge-pay area.
            if (payModel.isExchangeEnabled()) {
                BalancePayContract.BalancePaySelectListener listener = new BalancePayContract.BalancePaySelectListener() {
                    @Override
                    public void onPayTypeChanged(int payType) {
                        // Types 1, 3, 5, 6 and 8 hide the channel list, while 2, 4 and 7 keep it
                        // visible; these are the same types for which refreshMergePayView shows
                        // the extra amount. Each known type marks the model as paying, and any
                        // other value clears paying and shows the channels. For example, type 4
                        // sets paying, shows the channels and then shows the balance-remainder
                        // line.
                        switch (payType) {
                            case 1:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.GONE);
                                break;
                            case 4:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.GONE);
                                break;
                            case 6:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.GONE);
                                break;
                            case 7:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.VISIBLE);
                                break;
                            case 8:
                                payModel.setPaying(true);
                                channelPayLayout.setVisibility(View.GONE);
                                break;
                            default:
                                payModel.setPaying(false);
                                channelPayLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                        // After any type change, the channel list is refreshed and the merge-pay
                        // area is recomputed from the pay type.
                        channelPayController.refresh();
                        refreshMergePayView();
                    }

                    // Returns true at once for any type other than 1, 2 or 4, without calling
                    // ensurePasswordVerified. For those three types it returns that call's result,
                    // and the listener passed in runs when verification finishes.
                    @Override
                    public boolean onBeforeSelect(int payType) {
                        // 类型 1、2、4 需要先校验密码
                        if ((payType != 1 && payType != 2 && payType != 4)
                                || payModel.ensurePasswordVerified(new ToggleListener() {
                            @Override
                            public void onToggle(boolean success) {
                                // On success, the check to run is chosen by the order's pending
                                // pay type, not by the payType argument. Pending types without a
                                // case, such as 6, 7 or 8, run no check but still refresh the
                                // merge-pay area. On failure, the selection is reset only in
                                // password mode.
                                if (success) {
                                    switch (payModel.getPayProcessor().getOrderModel().getPendingPayType()) {
                                        case 1:
                                            balancePayController.checkBalancePay();
                                            break;
                                        case 2:
                                            balancePayController.checkBalanceThirdPay();
                                            break;
                                        case 3:
                                            balancePayController.checkQuickPay();
                                            break;
                                        case 5:
                                            balancePayController.checkBeanCardPay();
                                            break;
                                        case 4:
                                            balancePayController.checkMixPay();
                                            break;
                                    }
                                    refreshMergePayView();
                                } else if (payModel.isPasswordMode()) {
                                    balancePayController.resetSelection();
                                }
                            }
                        })) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean isPasswordMode() {
                        // Lets the balance-pay view ask the model whether password mode is on.
                        return payModel.isPasswordMode();
                    }
                };

                // The listener is set in exchange mode only; outside it the balance-pay view gets
                // no listener from this page.
                balancePayController.setSelectListener(listener);

            } else {
                // Outside exchange mode, the model is handed to the balance-pay view only when the
                // balance is empty.
                if (payModel.isBalanceEmpty()) {
                    balancePayController.setPayModel(payModel);
                }
            }
        }
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // balancePayController exists only after bindHeader, so an orientation change before that
        // is ignored here.
        if (balancePayController != null) {
            balancePayController.onEnterNewOrientation();
        }
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        if (balancePayController != null) {
            balancePayController.onExitOldOrientation();
        }
    }

    /**
     * Channel type passed to bindChannels; changing it after bindHeader does not alter the list
     * that was already built.
     */
    private int channelType = 2;

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    @Override
    protected int getPortraitLayoutId() {
        // Portrait and landscape use the same layout resource.
        return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body_home");
    }

    @Override
    protected int getLandscapeLayoutId() {
        return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body_home");
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void bindFooter(ViewGroup footer) {
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onBackPressed() {
        // isBackEnabled returns true in this class, so the back key goes to the model's back
        // handling and is reported as consumed.
        if (isBackEnabled()) {
            payModel.onBackClick();//点击返回
            return true;
        }
        return false;
    }

    /**
     * 刷新内容
     */
    private synchronized void refreshMergePayView() {
        // Called from bindContent, onPayTypeChanged and the verification callback; each call reads
        // the order's current pay type.
        if (mergePayView == null) {
            return;
        }
        // Pay types 2, 4 and 7 show the merge-pay area and fill its amount text. All others,
        // including unknown values, hide it.
        switch (payModel.getPayProcessor().getOrderModel().getPayType()) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 6:
            case 8:
                mergePayView.setVisibility(View.GONE);
                break;
            case 2:
            case 4:
            case 7:
                mergePayView.setVisibility(View.VISIBLE);
                showAddAmount();
                break;
            default:
                mergePayView.setVisibility(View.GONE);
                break;
        }
    }

    private void showAddAmount() {
        if (addAmountView == null) {
            return;
        }
        // Each pay type takes its amount from a different getter: 2 uses the voucher remainder,
        // 4 the balance remainder and 7 the card remainder.
        if (payModel.getPayProcessor().getOrderModel().getPayType() == 2) {
            // The string resource is formatted with the amount, and the text from just after the
            // first full-width colon to the end is highlighted with the fixed color at scale 1.0.
            // If the string has no such colon, indexOf gives -1, so the highlight starts at 0 and
            // covers the whole text.
            String addAmountStr = getContext().getString(ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
                    payModel.getPayProcessor().getOrderModel().getVoucherRemainMoney());
            DialogUtils.setHighlightText(addAmountView, addAmountStr, 0xfff3045e, addAmountStr.indexOf("：") + 1, addAmountStr.length(), 1.0f);
        } else if (payModel.getPayProcessor().getOrderModel().getPayType() == 4) {
            String addAmountStr = getContext().getString(ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
                    payModel.getPayProcessor().getOrderModel().getBalanceRemainMoney());
            DialogUtils.setHighlightText(addAmountView, addAmountStr, 0xfff3045e, addAmountStr.indexOf("：") + 1, addAmountStr.length(), 1.0f);
        } else if (payModel.getPayProcessor().getOrderModel().getPayType() == 7) {
            String addAmountStr = getContext().getString(ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
                    payModel.getPayProcessor().getOrderModel().getCardRemainMoney());
            DialogUtils.setHighlightText(addAmountView, addAmountStr, 0xfff3045e, addAmountStr.indexOf("：") + 1, addAmountStr.length(), 1.0f);
        }

    }

    /**
     * Optional header views found in bindContent and read only by refreshMergePayView and
     * showAddAmount.
     */
    private View mergePayView;
    private TextView addAmountView;
}
