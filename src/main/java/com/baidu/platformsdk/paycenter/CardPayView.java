/*
 * Backs the card payment screens with data and turns a user's choice into a CardPayListener call.
 * setOrderAmount must run before setChannelData, which keeps only the channels and amounts that
 * reach the order amount, in two index-aligned lists. GameCardViewController, used in both
 * orientations, reads those lists through the index-based getters. On the first resume,
 * refreshData either applies the data or shows an error and goes back. The paying flag switches
 * the default amount, titles, hints and whether a choice first goes through a confirmation dialog.
 */
package com.baidu.platformsdk.paycenter;

import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏卡
 */
public class CardPayView extends PayCenterBaseController {
    /**
     * Supplies the ratio and goods name for getAmountTitle; isDataReady requires it to be
     * non-null.
     */
    private ExchangeInfo exchangeInfo;
    /**
     * Unfiltered channels as given to setChannelData; only buildChannelLists reads them.
     */
    private List<PayChannel<?>> allChannels;

    /**
     * Only channels from allChannels whose max amount is at least orderAmount. amountsPerChannel
     * is index-aligned with it, one list per kept channel.
     */
    private List<PayChannel<?>> channels;
    private List<List<Long>> amountsPerChannel;

    // 监听卡支付
    private CardPayListener listener;
    // 订单金额
    private long orderAmount;

    public CardPayView(ViewControllerManager controller) {
        super(controller);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager controller) {
        // Both orientations share the content layout; only the activity layout and the landscape
        // flag differ.
        GameCardViewController view = new GameCardViewController(controller, this);
        view.setLandscape(true);
        view.setActivityLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard_land"));
        view.setContentLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi"));
        return view;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager controller) {
        GameCardViewController view = new GameCardViewController(controller, this);
        view.setLandscape(false);
        view.setActivityLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard"));
        view.setContentLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi"));
        return view;
    }

    /**
     * While paying, the choice waits for the confirm button of a dialog, which then calls
     * notifyListener; otherwise the listener is called at once.
     */
    public void select(int channelIndex, int amountIndex, String cardNum, String password) {
        if (isPaying()) {
            showDialogForAmount(channelIndex, amountIndex, cardNum, password);
        } else {
            notifyListener(channelIndex, amountIndex, cardNum, password);
        }
    }

    /**
     * Does nothing when no listener is set. An amountIndex past the end of the list passes an
     * amount of 0.
     */
    private void notifyListener(int index, int amountIndex, String cardNum, String password) {
        if (listener != null) {
            listener.onPay(getChannel(index), getAmountValue(index, amountIndex), cardNum, password);
        }
    }

    /**
     * Switches select, findDefaultAmountIndex, getAmountTitle and getHintText between their two
     * behaviors.
     */
    private boolean paying = false;

    public void setPaying(boolean flag) {
        this.paying = flag;
    }

    public boolean isPaying() {
        return paying;
    }

    public int getChannelCount() {
        // channels is null until setChannelData runs, so calling this earlier throws.
        return channels.size();
    }

    public String getChannelName(int index) {
        return getChannel(index).getName();
    }

    public String[] getAmountTexts(int index) {
        // Texts come from the filtered amounts, in the same order that getAmountValue indexes.
        return AmountFormatter.formatAll(amountsPerChannel.get(index));
    }

    /**
     * True when the amount is at least orderAmount. An out-of-range amount index reads as 0, so
     * it is then true only if orderAmount is 0 or less.
     */
    public boolean isAmountAffordable(int channelIndex, int amountIndex) {
        long value = this.getAmountValue(channelIndex, amountIndex);
        return value >= orderAmount;
    }

    private long getAmountValue(int index, int amountIndex) {
        List<Long> amounts = amountsPerChannel.get(index);
        if (amounts == null || amountIndex >= amounts.size()) {
            return 0l;
        }
        return amounts.get(amountIndex);
    }

    /**
     * Unboxes the amounts into a primitive array. A null list gives an empty array, which makes
     * findDefaultAmountIndex return -1.
     */
    private long[] toLongArray(List<Long> amounts) {
        if (amounts == null)
            return new long[0];
        long[] ret = new long[amounts.size()];
        for (int i = 0; i < amounts.size(); i++) {
            ret[i] = amounts.get(i);
        }
        return ret;
    }

    public String getChannelHint(int channelIndex) {
        return getChannel(channelIndex).getDescription();
    }

    public List<Integer> getCardLengths(int channelIndex) {
        PayChannel<PayAmountConfig> channel = getChannel(channelIndex);
        return channel.getData().getCardLengths();
    }

    public List<Integer> getPasswordLengths(int channelIndex) {
        PayChannel<PayAmountConfig> channel = getChannel(channelIndex);
        return channel.getData().getPasswordLengths();
    }

    private PayChannel<PayAmountConfig> getChannel(int channelIndex) {
        // The cast is unchecked under erasure, so the data type is not verified here; a mismatch
        // shows only where getData() is used.
        return (PayChannel<PayAmountConfig>) channels.get(channelIndex);
    }

    /**
     * Value that findDefaultAmountIndex aims closest to.
     */
    private static final int TARGET_AMOUNT = 5000;

    /**
     * Scans in list order for the first amount not below TARGET_AMOUNT, then picks it or the one
     * before, whichever is closer; a tie goes to the later one. With [3000, 6000]: 6000-5000=1000
     * <= 5000-3000=2000, so index 1. With [4500, 6000]: 1000 > 500, so index 0. If every amount is
     * below the target, the last index. An empty list gives -1, even while paying.
     */
    public int findDefaultAmountIndex(int index) {
        long[] amounts = toLongArray(amountsPerChannel.get(index));
        for (int i = 0; i < amounts.length; i++) {
            if (isPaying()) {
                return 0;
            }
            if (amounts[i] == TARGET_AMOUNT) {
                return i;
            } else if (amounts[i] > TARGET_AMOUNT) {
                long distance = amounts[i] - TARGET_AMOUNT;
                if (i > 0) {
                    return distance <= (TARGET_AMOUNT - amounts[i - 1]) ? i : i - 1;
                } else {
                    // The first amount is already above the target and has no earlier amount to
                    // compare with.
                    return 0;
                }
            }
        }
        return amounts.length - 1;
    }

    /**
     * Both titles are formatted before one is chosen, so exchangeInfo must be set even while
     * paying. index is not used.
     */
    public String getAmountTitle(int index) {
        String orderAmountTitle = String.format(
                ResourceHelper.getString(this.getContext(), "bdp_paycenter_pay_money_unit"),
                AmountFormatter.format(orderAmount));
        String ratioTitle = String.format(
                ResourceHelper.getString(this.getContext(), "bdp_paycenter_exchange_ratio"),
                exchangeInfo.getRatio(), exchangeInfo.getGoodsName());
        return isPaying() ? orderAmountTitle : ratioTitle;
    }

    /**
     * getChannelName(index) runs in both modes, so index must be a valid channel index even while
     * paying.
     */
    public String getHintText(int index) {
        String consumeHint = ResourceHelper.getString(this.getContext(), "bdp_paycenter_current_consume_pay");
        String selectHint = String.format(
                ResourceHelper.getString(this.getContext(), "bdp_paycenter_pay_select_card_amount_tips"),
                getChannelName(index));
        return isPaying() ? consumeHint : selectHint;
    }

    public void setChannelData(TopLevelPayChannel channelData, ExchangeInfo exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
        // orderAmount is read during filtering, so setOrderAmount must come first. A later
        // amount change does not refilter.
        allChannels = channelData.getChannels();
        buildChannelLists();
    }

    /**
     * Rebuilds channels, then amountsPerChannel. If allChannels is null, channels ends up empty
     * and amountsPerChannel keeps its old value. Example with orderAmount 3000: a channel with max
     * 2000 is dropped, while one with max 5000 and amounts [1000, 3000, 5000] is kept with [3000,
     * 5000].
     */
    private void buildChannelLists() {
        channels = new ArrayList<PayChannel<?>>();
        if (null == allChannels) {
            return;
        }
        for (int i = 0; i < allChannels.size(); i++) {
            if (allChannels.get(i).getMaxAmount() >= orderAmount) {
                channels.add(allChannels.get(i));
            }
        }

        amountsPerChannel = new ArrayList<List<Long>>();
        for (int i = 0; i < channels.size(); i++) {
            // If one channel fails, it gets an empty list, so both lists stay aligned by index.
            try {
                List<Long> amounts = filterAmounts(i);
                amountsPerChannel.add(amounts);
            } catch (Exception e) {
                amountsPerChannel.add(new ArrayList<Long>());
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps amounts at least orderAmount, in their original order. A null amount list throws here
     * and is caught by buildChannelLists.
     */
    private List<Long> filterAmounts(int index) {
        List<Long> ret = new ArrayList<Long>();
        List<Long> amounts = this.getChannel(index).getData().getAmounts();
        for (int i = 0; i < amounts.size(); i++) {
            if (amounts.get(i) >= orderAmount) {
                ret.add(amounts.get(i));
            }
        }
        return ret;
    }

    /**
     * After any setChannelData call, channels is non-null even when it is empty. Readiness
     * therefore means setChannelData has run with a non-null exchangeInfo.
     */
    private boolean isDataReady() {
        return channels != null && exchangeInfo != null;
    }

    @Override
    protected void onResume(boolean first, Bundle data) {
        super.onResume(first, data);
        // Data is applied only on the first resume; later resumes leave the views as they are.
        if (first) {
            this.refreshData();
        }
    }

    @Override
    protected void refreshData() {
        if (isDataReady()) {
            setData(null);
        } else {
            // Without data, an error is shown and the screen is left through the manager's back
            // action.
            DialogUtils.showDataError(getActivity());
            this.getViewControllerManager().onBackPressed();
        }
    }

    private void showDialogForAmount(final int channelIndex, final int amountIndex, final String cardNum,
            final String password) {
        // The amount is read once when the dialog is built; the confirm button passes the indexes,
        // so the listener reads it again.
        long amount = getAmountValue(channelIndex, amountIndex);
        View.OnClickListener onConfirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs.
                CardPayView.this.dismissDialog();
                notifyListener(channelIndex, amountIndex, cardNum, password);

            }
        };
        View.OnClickListener onCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPayView.this.dismissDialog();
            }
        };
        // At or above the order amount, the shown difference is amount minus order amount, e.g.
        // 10000 and 3000 give 7000. Otherwise the amount itself is shown, using the dialog variant
        // with cancel.
        if (amount >= orderAmount) {
            String amountSufficient = AmountFormatter.format(amount - orderAmount);
            this.showDialog(
                    PayCenterExtendDialog.CardType.MobileCard,
                    AmountFormatter.format(amount),
                    AmountFormatter.format(orderAmount),
                    amountSufficient,
                    null, onConfirm, onCancel);
        } else {
            String amountSufficient = AmountFormatter.format(amount);
            this.showDialogWithCancel(
                    PayCenterExtendDialog.CardType.MobileCard,
                    AmountFormatter.format(amount),
                    AmountFormatter.format(orderAmount),
                    amountSufficient,
                    null, onConfirm, onCancel);
        }
    }

    public void setListener(CardPayListener listener) {
        this.listener = listener;
    }

    /**
     * Also read at call time by isAmountAffordable, showDialogForAmount and getAmountTitle, which
     * do follow later changes.
     */
    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    private CardPayState state;

    public void setState(CardPayState state) {
        this.state = state;
    }

    public CardPayState getState() {
        return this.state;
    }
}
