/*
 * Drives the game-card payment page. load stores the exchange info and channel list, and
 * rebuildCards keeps only cards whose maximum value times the card discount reaches minPayCent,
 * filtering each card's face values the same way. This makes cards and cardAmounts parallel lists
 * that share one index. The landscape or portrait GameCardPayPage reads names, labels, lengths and
 * titles by those indices. submit either notifies the listener directly or, in exchange mode,
 * first shows a confirmation dialog. setMinPayCent must come before load, since the filters read
 * it.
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
 * 游戏点卡支付相关功能控制器
 */
public class GameCardPayController extends PayCenterBaseController {

    /**
     * The face value that findBestIndex tries to pick or come closest to.
     */
    private static final int TARGET_AMOUNT = 5000;

    /**
     * The unfiltered list from load; cards holds the subset that passed the filter, in the same
     * order as cardAmounts.
     */
    private List<PayChannel<?>> allCards;
    private List<PayChannel<?>> cards;
    private ExchangeInfo rateInfo; // 汇率信息
    private CardSubmitListener listener; // 提交点卡信息的监听器
    private boolean exchangeMode;
    /**
     * Threshold compared against face value times discount; it must be set before load, because
     * rebuildCards applies it only once.
     */
    private long minPayCent; // 最小支付金额
    private List<List<Long>> cardAmounts; // 面值列表
    private CardPayState pageData;

    public GameCardPayController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        // Both orientations share the content layout and differ only in the outer layout and the
        // landscape flag.
        GameCardPayPage page = new GameCardPayPage(manager, this);
        page.setLandscape(true);
        page.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_game_card_land"));
        page.setContentLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_game"));
        return page;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        GameCardPayPage page = new GameCardPayPage(manager, this);
        page.setLandscape(false);
        page.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_game_card"));
        page.setContentLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_game"));
        return page;
    }

    /**
     * 提交点卡信息
     *
     * @param cardIndex 点卡索引
     * @param amountIndex 面值索引
     * @param number 点卡序列号
     * @param password 点卡密码
     */
    public void submit(final int cardIndex, final int amountIndex, final String number, final String password) {
        if (isExchangeMode()) {
            showGameCardDialog(cardIndex, amountIndex, number, password);
        } else {
            notifyListener(cardIndex, amountIndex, number, password);
        }
    }

    private void showGameCardDialog(final int cardIndex, final int amountIndex, final String number, final String password) {
        // getAmount yields 0 when amountIndex is past the end of the card's list.
        long amount = getAmount(cardIndex, amountIndex);
        View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                notifyListener(cardIndex, amountIndex, number, password);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };
        // The converted value is face value times the card discount, truncated to long. For
        // example, 10000 at 0.9 gives 9000, and with minPayCent 6000 the dialog shows 3000 as the
        // remainder.
        long realCent = (long) (amount * getCardRate(cardIndex));
        if (realCent >= minPayCent) {
            long bmbAmount = realCent - minPayCent;
            showDialog(PayCenterExtendDialog.CardType.GameCard,
                    AmountFormatter.format(amount),
                    AmountFormatter.format(minPayCent),
                    AmountFormatter.format(bmbAmount),
                    buildExchangeTip(cardIndex),
                    okListener, cancelListener);
        } else {
            // When the converted value falls below minPayCent, this dialog variant shows the
            // converted value itself instead of a remainder.
            showDialogWithCancel(PayCenterExtendDialog.CardType.GameCard,
                    AmountFormatter.format(amount),
                    AmountFormatter.format(minPayCent),
                    AmountFormatter.format((long) (amount * getCardRate(cardIndex))),
                    buildExchangeTip(cardIndex),
                    okListener, cancelListener);
        }
    }

    /**
     * With no listener set, a submit is dropped silently.
     */
    private void notifyListener(int cardIndex, int amountIndex, String number, String pass) {
        if (listener != null) {
            listener.onCardSubmit(getCard(cardIndex), getAmount(cardIndex, amountIndex), number, pass);
        }
    }

    @Override
    protected void onResume(boolean isLazy, Bundle savedInstanceState) {
        super.onResume(isLazy, savedInstanceState);
        // Data is refreshed only on a lazy resume.
        if (isLazy) {
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        // If load has not run, so cards or rateInfo is null, the activity is closed and navigation
        // goes back instead of showing the page.
        if (isReady()) {
            setData(null);
        } else {
            DialogUtils.closeActivity(getActivity());
            getViewControllerManager().onBackPressed();
        }
    }

    public boolean isExchangeMode() {
        return exchangeMode;
    }

    /**
     * 获取发行方的点卡总数
     *
     * @return 点卡总数
     */
    public int getCardCount() {
        // Requires load to have run first, since cards is null until then.
        return cards.size();
    }

    /**
     * 获取单个点卡名称
     *
     * @param cardIndex 点卡索引
     * @return 点卡名称
     */
    public String getCardName(int cardIndex) {
        return getCard(cardIndex).getName();
    }

    /**
     * 获取单个点卡支持的面值文本
     *
     * @param cardIndex 点卡索引
     * @return 点卡面值数组
     */
    public String[] getAmountLabels(int cardIndex) {
        return AmountFormatter.toLabels(cardAmounts.get(cardIndex));
    }

    /**
     * 某个面值是否不低于最小支付金额
     *
     * @param cardIndex 点卡索引
     * @param amountIndex 面值索引
     * @return 是否
     */
    public boolean isAmountAffordable(int cardIndex, int amountIndex) {
        return getAmount(cardIndex, amountIndex) >= minPayCent;
    }

    private long getAmount(int cardIndex, int amountIndex) {
        List<Long> amountList = cardAmounts.get(cardIndex);
        // Only covers a null list or an index past the end; a negative index or an out-of-range
        // cardIndex is not guarded.
        if (amountList == null || amountIndex >= amountList.size()) {
            return 0;
        }
        return amountList.get(amountIndex);
    }

    /**
     * 获取点卡描述信息
     *
     * @param cardIndex 点卡索引
     * @return 描述信息
     */
    public String getCardDesc(int cardIndex) {
        return getCard(cardIndex).getDescription();
    }

    /**
     * 获取某个点卡卡号的允许长度
     *
     * @param cardIndex 点卡索引
     * @return 长度列表
     */
    public List<Integer> getCardNumberLengths(int cardIndex) {
        return getCard(cardIndex).getData().getNumberLengths();
    }

    /**
     * 获取某个点卡密码的允许长度
     *
     * @param cardIndex 点卡索引
     * @return 长度列表
     */
    public List<Integer> getCardPasswordLengths(int cardIndex) {
        return getCard(cardIndex).getData().getPasswordLengths();
    }

    private String buildExchangeTip(int cardIndex) {
        double rate = getCardRate(cardIndex);
        // Two figures are built from the card discount: payPercent from 1 divided by the rate, and
        // ratePercent from the rate itself. Each goes through toPercent with 100 and is truncated
        // to int before being formatted with a percent sign.
        int payPercent = AmountFormatter.toPercent(
                Double.valueOf(AmountFormatter.divide(Double.valueOf(1.0), Double.valueOf(rate)).doubleValue()),
                Double.valueOf(100.0)).intValue();
        int ratePercent = AmountFormatter.toPercent(Double.valueOf(rate), Double.valueOf(100.0)).intValue();
        return String.format(ResourceHelper.getString(getContext(), "bdp_paycenter_tip_pay_dialog_exchange_tips"),
                payPercent + "%",
                ratePercent + "%");

    }

    private double getCardRate(int cardIndex){
        return getCard(cardIndex).getData().getDiscount();
    }

    private PayChannel<PayChannelInfo> getCard(int cardIndex) {
        // Unchecked cast; every card handed out here has its data read as PayChannelInfo.
        return (PayChannel<PayChannelInfo>) cards.get(cardIndex);
    }

    /**
     * 找到可用面值中最接近 TARGET_AMOUNT 的面值所对应的索引值
     *
     * @param cardIndex 点卡索引
     * @return 面值索引值
     */
    public int findBestIndex(int cardIndex) {
        // Assumes the amounts are in ascending order. In exchange mode any non-empty list gives 0.
        // Otherwise an exact match wins, and at the first value above the target the nearer
        // neighbour is chosen, with ties going to the higher one. For example, 3000 and 6000 give
        // index 1, while 3000 and 10000 give index 0. If every value is below the target the last
        // index is returned, and an empty list gives -1.
        long amounts[] = toLongArray(cardAmounts.get(cardIndex));
        int i = 0;
        long cent = TARGET_AMOUNT;
        for (; i < amounts.length; i++) {
            if (isExchangeMode()) {
                return 0;
            } else if (amounts[i] == cent) {
                return i;
            } else if (amounts[i] > cent) {
                if (i > 0) {
                    return (amounts[i] - cent > cent - amounts[i - 1]) ? i - 1 : i;
                }
                return 0;
            }
        }
        return amounts.length - 1;
    }

    /**
     * 获取标题
     *
     * @param cardIndex 点卡索引
     * @return 标题文本
     */
    public String getTitle(int cardIndex) {
        // Both texts are always built; exchange mode uses the minimum-pay title, and otherwise the
        // ratio text from rateInfo is used, which needs rateInfo to be set.
        String title = String.format(ResourceHelper.getString(getContext(), "bdp_paycenter_pay_money_unit"), AmountFormatter.format(minPayCent));
        String exchangeTip = String.format(ResourceHelper.getString(getContext(), "bdp_paycenter_exchange_ratio"), rateInfo.getRatio(), rateInfo.getGoodsName());
        return isExchangeMode() ? title : exchangeTip;
    }

    /**
     * 获取提示信息
     *
     * @param cardIndex 点卡索引
     * @return 提示文本
     */
    public String getBalanceTip(int cardIndex) {
        // Exchange mode shows a fixed consume tip; otherwise the tip names the selected card.
        String tips = ResourceHelper.getString(getContext(), "bdp_paycenter_current_consume_pay");
        String accountTips = String.format(ResourceHelper.getString(getContext(), "bdp_paycenter_pay_select_card_amount_tips"), getCardName(cardIndex));
        return isExchangeMode() ? tips : accountTips;
    }

    /**
     * 配置控制器
     * @param data 支付渠道数据
     * @param exchangeInfo 汇率信息
     */
    public void load(TopLevelPayChannel data, ExchangeInfo exchangeInfo) {
        this.rateInfo = exchangeInfo;
        // Cards are rebuilt at once, so the filters use whatever minPayCent holds at this moment.
        this.allCards = data.getChannels();
        rebuildCards();
    }

    private void rebuildCards() {
        cards = new ArrayList<PayChannel<?>>();
        // When allCards is null, cards becomes empty but cardAmounts keeps its previous contents.
        if (allCards == null) {
            return;
        }
        cardAmounts = new ArrayList<List<Long>>();
        for (PayChannel<?> card : allCards) {
            PayChannelInfo data = (PayChannelInfo) card.getData();
            double rate = data.getDiscount();
            // A card whose maximum converts below minPayCent is dropped entirely; for example, max
            // 10000 at discount 0.5 gives 5000, which fails against 6000.
            if (card.getMaxAmount() * rate >= minPayCent) {
                cards.add(card);
                // 筛选出可用的面值
                cardAmounts.add(filterAmounts(card));
            }
        }
    }

    private List<Long> filterAmounts(PayChannel<?> card) {
        List<Long> amounts = new ArrayList<Long>();
        PayChannelInfo data = (PayChannelInfo) card.getData();
        List<Long> array = data.getAmounts();
        for (int i = 0; i < array.size(); i++) {
            // 折算后不低于最小支付金额的面值才保留
            if (array.get(i) * data.getDiscount() >= minPayCent) {
                amounts.add(array.get(i));
            }
        }
        return amounts;
    }

    /**
     * Both fields are set by load, so this is false until load runs.
     */
    private boolean isReady() {
        return cards != null && rateInfo != null;
    }

    // Getters & Setters

    public void setListener(CardSubmitListener listener) {
        this.listener = listener;
    }

    public void setExchangeMode(boolean exchangeMode) {
        this.exchangeMode = exchangeMode;
    }


    public void setMinPayCent(long minPayCent) {
        this.minPayCent = minPayCent;
    }

    /**
     * A null list becomes an empty array, so findBestIndex then returns -1.
     */
    private long[] toLongArray(List<Long> amountList) {
        if (amountList == null) {
            return new long[0];
        }
        long array[] = new long[amountList.size()];
        for (int i = 0; i < amountList.size(); i++) {
            array[i] = amountList.get(i);
        }
        return array;
    }

    /**
     * Stored and returned as is, for the page to save and restore its state.
     */
    public void setPageData(CardPayState data) {
        this.pageData = data;
    }

    public CardPayState getPageData() {
        return pageData;
    }

}
