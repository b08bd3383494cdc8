/*
 * Links the cashier page to its pay flow center. Every payment takes the exchange info and
 * callback info from the page and hands them over with the page's manager. A channel payment
 * stores the chosen channel and picks the action info from the order model's pay type. PayExecutor
 * covers voucher and kudian payments, and the mixed ones reuse the stored channel for the money
 * part. The OrderModel is built from the page once and shared through getOrderModel.
 */
package com.baidu.platformsdk.paycenter;

import android.os.SystemClock;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * Starts the cashier's payments on the page's PayManager: a channel payment for the order (or
 * for what the chosen voucher, balance or kudian leaves), or a voucher / kudian payment.
 */
public class PayProcessor {

    private final PayCenterViewController page;
    private final ViewControllerManager manager;
    private final OrderModel orderModel;
    private final PayExecutor payExecutor = new PayExecutor();
    /**
     * Taken when the processor is built, on the monotonic clock, so changes to the wall clock
     * don't affect getDuration.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    /**
     * The channel of the last channel payment; the money part of a mixed payment goes through it.
     */
    private TopLevelPayChannel channel;

    public PayProcessor(PayCenterViewController page, ViewControllerManager manager) {
        this.page = page;
        this.manager = manager;
        this.orderModel = new OrderModel(page);
    }

    public void pay(TopLevelPayChannel channel) {
        // Stored before payByChannel, which reads the field rather than a parameter.
        this.channel = channel;
        payByChannel(actionOf(orderModel.getPayType()), orderModel.getPayAmount());
    }

    private void payByChannel(ActionInfo actionInfo, long amount) {
        page.getPayFlowCenter().startChannelPay(page.getExchangeInfo(), channel, page.getCallbackInfo(),
                actionInfo, page.isPaying(), new PayOptions(), amount, manager);
    }

    /**
     * The action info of what pays beside the channel: the voucher's or the kudian's, else the
     * merchant's.
     */
    private ActionInfo actionOf(int payType) {
        // Pay type 2 with a voucher chosen uses the voucher, and 7 with a kudian chosen uses the
        // kudian; either type without its entry falls back to the page's channel info.
        if (payType == 2 && orderModel.getVoucher() != null) {
            return orderModel.getVoucher().getActionInfo();
        }
        if (payType == 7 && orderModel.getKudian() != null) {
            return orderModel.getKudian().getActionInfo();
        }
        return page.getChannelInfo();
    }

    public PayExecutor getPayExecutor() {
        return payExecutor;
    }

    public OrderModel getOrderModel() {
        return orderModel;
    }

    public boolean isBalancePayEnabled() {
        // Enabled whenever the page reports a balance that isn't empty.
        return !page.isBalanceEmpty();
    }

    /**
     * Milliseconds since the cashier page opened.
     */
    public long getDuration() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Payments that a voucher or kudian entry pays, alone or with money.
     */
    public class PayExecutor {

        /**
         * The selected coin voucher pays the whole order.
         */
        public void pay() {
            Voucher voucher = orderModel.getVoucher();
            // With no voucher selected, a null action info is passed on.
            startVoucherPay(voucher == null ? null : voucher.getActionInfo());
        }

        public void payWithVoucher(Voucher voucher) {
            startVoucherPay(voucher.getActionInfo());
        }

        public void payWithVoucherAndMoney(Voucher voucher, long amount) {
            // Goes through the channel stored by the last pay(channel) call.
            payByChannel(voucher.getActionInfo(), amount);
        }

        public void payWithKudian(KudianItem kudian) {
            // No channel is involved here; the kudian's action info alone goes to startKudianPay.
            page.getPayFlowCenter().startKudianPay(page, page.getExchangeInfo(), page.getCallbackInfo(),
                    kudian.getActionInfo(), manager);
        }

        public void payWithKudianAndMoney(KudianItem kudian, long amount) {
            payByChannel(kudian.getActionInfo(), amount);
        }

        private void startVoucherPay(ActionInfo actionInfo) {
            page.getPayFlowCenter().startVoucherPay(page, page.getExchangeInfo(), page.getCallbackInfo(),
                    actionInfo, manager);
        }
    }
}
