/*
 * Shows the pay center body in one container that swaps between three views: the pay detail view,
 * a voucher list and a channel list. bindHeader builds all three with listeners that call back
 * into this page, then shows the detail view with the default voucher. A pick from either list
 * returns to the detail view with the chosen voucher or channel applied. inSubPage tracks whether
 * a list is showing, so the back key first returns to the detail view before leaving the pay
 * center. The title and the activity area change with each switch.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.ActivityNoticeView;
import com.baidu.platformsdk.utils.ResourceHelper;

public class PayModeController extends PayCenterContentController {

    /**
     * The three views swapped into contentContainer; channelSelectView is the paychannel package's
     * PayChannelView, while payDetailView is this package's.
     */
    private com.baidu.platformsdk.pay.cashier.paychannel.PayChannelView channelSelectView;
    private VoucherSelectListView voucherSelectView;
    private PayChannelView payDetailView;

    /**
     * PayCenterViewController
     */
    private PayCenterViewController payPage;

    /**
     * Order model taken from the pay processor; the voucher list is built from it.
     */
    private OrderModel orderModel;

    private TextView titleView;
    private TextView subtitleView;

    private Context activityContext;
    /**
     * True while the voucher list or the channel list is shown; showResultPage clears it.
     */
    private boolean inSubPage;
    private LinearLayout footerLayout;
    private ViewGroup contentContainer;

    /**
     * activityContext is used for the resource and layout lookups on this page.
     */
    public PayModeController(ViewControllerManager manager, PayCenterViewController page) {
        super(manager, page);
        payPage = page;
        activityContext = manager.getActivity();
    }

    @Override
    protected void bindContent(ViewGroup header, LinearLayout content) {

    }

    @Override
    protected void bindHeader(ViewGroup header) {
        // The header group is the swap container, and each switch removes all of its children
        // before adding one view.
        contentContainer = header;
        // From the detail view, onBack opens the voucher list and onModeSelected opens the channel
        // list; a result returns to the detail view without touching the voucher.
        payDetailView = new PayChannelView(getActivity().getBaseContext(), this, payPage, new ChannelListener() {
            @Override
            public void onResultSelected(Voucher selectedVoucher, TopLevelPayChannel payMode) {
                showResultPage(selectedVoucher, false, payMode);
            }

            @Override
            public void onBack() {
                setupContent();
            }

            @Override
            public void onModeSelected(TopLevelPayChannel payMode) {
                showPayModeSelect(payMode);
            }

        });
        // Read before the voucher list is created, because that list needs the order model.
        orderModel = payPage.getPayProcessor().getOrderModel();
        // Voucher-list picks pass true, so the chosen voucher is applied to the detail view.
        voucherSelectView = new VoucherSelectListView(this, orderModel, new ChannelListener() {
            @Override
            public void onResultSelected(Voucher selectedVoucher, TopLevelPayChannel payMode) {
                showResultPage(selectedVoucher, true, payMode);
            }

            @Override
            public void onBack() {
            }

            @Override
            public void onModeSelected(TopLevelPayChannel payMode) {
            }
        });
        // Channel-list picks pass false, so only the channel is applied and the voucher stays as
        // it was.
        channelSelectView = new com.baidu.platformsdk.pay.cashier.paychannel.PayChannelView(this, payPage.getPayChannelController(), new ChannelListener() {
            @Override
            public void onResultSelected(Voucher selectedVoucher, TopLevelPayChannel payMode) {
                showResultPage(selectedVoucher, false, payMode);
            }

            @Override
            public void onBack() {
            }

            @Override
            public void onModeSelected(TopLevelPayChannel payMode) {
            }
        });
        // backButton comes from the base controller; its click goes through onBackPressed so that
        // the sub-page handling applies.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts on the detail view with the list's selected or default voucher and no channel
        // change.
        showResultPage(voucherSelectView.getSelectedOrDefault(), true, null);
    }

    private void setupHeader(ViewGroup header) {

    }

    private void setupBody(ViewGroup header) {

    }

    private void setupFooter(ViewGroup footer) {

    }

    /**
     * 当前显示，状态变化，局部更新
     */
    @Override
    protected void onPartOperation(int operation) {
        super.onPartOperation(operation);

        //如果没有根布局，不做处理
        if (contentContainer == null) {
            return;
        }
    }

    /**
     * 非当前view显示，状态变化，局部更新
     */
    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int operation) {
        super.onPartOperationUnCurrShowViewCtrl(operation);
        onPartOperation(operation);
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // Clears the static notice reference when this page is destroyed.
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

    private View findViewByKey(View container, String key) {
        return container.findViewById(ResourceIds.getId(activityContext, key));
    }

    @Override
    protected void bindData() {
        bindViews();
        updateTitle();
        inflateContent();
    }

    private void bindViews() {

    }

    private void updateTitle() {

    }

    /**
     * 余额支付不可用时隐藏底部布局
     */
    private void inflateContent() {
        // Hides the footer when balance pay is disabled, checking footerLayout for null before
        // use.
        if (!payPage.getPayProcessor().isBalancePayEnabled()) {
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
    }

    private int payMethod = 2;

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    @Override
    protected int getPortraitLayoutId() {
        // Both orientations use the same layout.
        return ResourceIds.getLayoutId(activityContext, "bdp_paycenter_pay_body_home");
    }

    @Override
    protected int getLandscapeLayoutId() {
        return ResourceIds.getLayoutId(activityContext, "bdp_paycenter_pay_body_home");
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void bindFooter(ViewGroup footer) {
    }

    private synchronized void clearContent() {
    }

    private void resetViews() {
    }

    /**
     * Callback set shared by all three views; the voucher and channel listeners leave onBack and
     * onModeSelected empty.
     */
    public interface ChannelListener {
        void onResultSelected(Voucher selectedVoucher, TopLevelPayChannel payMode);

        void onBack();

        void onModeSelected(TopLevelPayChannel payMode);
    }

    //=============================================
    //切换列表
    //=============================================
    public void setupContent() {
        // Reached from the detail view's onBack; setting inSubPage makes the back key return to
        // the detail view.
        inSubPage = true;
        setTitle(ResourceHelper.getString(activityContext, "bdp_paycenter_pay_voucher_select"));
        setActivityEnabled(false);
        contentContainer.removeAllViews();
        contentContainer.addView(voucherSelectView.getView());
        voucherSelectView.refresh();
    }

    public void showPayModeSelect(TopLevelPayChannel payMode) {
        inSubPage = true;
        setTitle(ResourceHelper.getString(activityContext, "bdp_paycenter_pay_mode_select"));
        setActivityEnabled(false);
        // Preselects the given channel before the list is shown.
        channelSelectView.setSelectedChannel(payMode);
        contentContainer.removeAllViews();
        contentContainer.addView(channelSelectView.getRootView());
    }

    private void showResultPage(Voucher selectedVoucher, boolean isVoucherList, TopLevelPayChannel payMode) {
        // When isVoucherList is true the voucher is applied, even if it is null; a non-null
        // payMode selects that channel and refreshes the pay button. For example, a channel-list
        // pick passes false and a mode, so only the channel changes.
        if (isVoucherList) {
            payDetailView.setSelectedVoucher(selectedVoucher);
        }
        if (payMode != null) {
            payDetailView.selectChannel(payMode);
            payDetailView.refreshPayButton();
        }
        inSubPage = false;
        setTitle(ResourceHelper.getString(activityContext, "bdp_paycenter_title"));
        // The activity area is shown and enabled only when the pay page has an activity
        // controller; otherwise setActivityEnabled is not called here.
        if (payPage.getActivityController() != null) {
            showActivityArea(payPage.getActivityController());
            setActivityEnabled(true);
        }
        contentContainer.removeAllViews();
        contentContainer.addView(payDetailView.getContentView());
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    protected void showActivityArea(com.baidu.platformsdk.pay.cashier.activity.CashierActivityController activityController) {
        super.showActivityArea(activityController);
    }

    @Override
    protected void setActivityEnabled(boolean enabled) {
        super.setActivityEnabled(enabled);
    }

    /**
     * 处理返回键，子页面时先回到结果页
     */
    @Override
    public boolean onBackPressed() {
        // Back from a list returns to the detail view with nothing changed, since it passes no
        // voucher flag and no mode; from the detail view it goes to the pay page's back handling.
        if (inSubPage) {
            showResultPage(null, false, null);
            return true;
        } else {
            if (isBackEnabled()) {
                payPage.onBackClick();//点击返回
                return true;
            }
        }
        return false;
    }

}
