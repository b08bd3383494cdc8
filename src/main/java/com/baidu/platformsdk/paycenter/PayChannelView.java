/*
 * Builds the pay center's payment-method screen: it inflates a layout and shows the goods and
 * amount, two channel slots plus an "other methods" entry, a voucher row and the pay button. The
 * constructor takes the PayProcessor and its OrderModel from PayCenterViewController, initViews
 * looks up every widget, and bindChannelData fills both slots from the channel list and selects
 * the first. The OrderModel pay type is the state shared across methods: setSelectedVoucher writes
 * it, refreshPayButton turns it into button text and decides whether the channel slots can be
 * clicked, and the pay button's click uses it to choose between startPay and dispatchPay. Clicks
 * on the voucher row and on "other methods" are not handled here but are forwarded to the
 * ChannelListener given at construction.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelController;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelIcons;
import com.baidu.platformsdk.utils.ClickThrottle;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * 选择支付方式的首页
 */
public class PayChannelView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PayModeController.ChannelListener {
	// 商品名称或数量
	private TextView goodsNameText;
	// 需支付的总金额
	private TextView payMoneyText;
	// 确定支付按钮
	private Button payButton;
	// 优惠券列表按钮
	private View voucherLayout;
	// 第一个支付方式按钮
	private View firstPayMode;
	// 第二个支付方式按钮
	private View secondPayMode;
	// “其他支付方式”按钮
	private View morePayMode;

	// 第一个支付方式图标
	private ImageView firstPayIcon;
	// 第一个支付方式
	private TextView firstPayText;
	// 第一个支付方式选中标识
	private ImageView firstPaySelectIcon;
	// 第一个支付方式背景
	private View firstPayBg;
	// 第一个支付方式角标
	private ImageView firstPayMark;

	// 第二个支付方式图标
	private ImageView secondPayIcon;
	// 第二个支付方式
	private TextView secondPayText;
	// 第二个支付方式选中标识
	private ImageView secondPaySelectIcon;
	// 第二个支付方式背景
	private View secondPayBg;
	// 第二个支付方式角标
	private ImageView secondPayMark;

	// “其他支付方式”文字
	private TextView morePayText;

	// 可用的第一支付方式
	private TopLevelPayChannel firstChannel;
	// 可用的第二支付方式
	private TopLevelPayChannel secondChannel;
	// 支付方式列表
	private LinearLayout payChannelLayout;
	
	// 优惠券减免描述
	private TextView voucherReduceText;

	private ViewController viewController;
	private PayCenterViewController payCenterController;
	private PayChannelController channelSet;
	private PayModeController.ChannelListener listener;

	/**
	 * Inflated content tree; the constructor never adds it to this LinearLayout, so hosts obtain
	 * it through getContentView.
	 */
	View rootView;
	private PayProcessor paymentManager;
	// 支付管理类，用于支付订单

	public PayDispatcher dispatcher;
	// 选中的支付方式
	private TopLevelPayChannel selectedChannel;
	// 选中的优惠券
	private Voucher selectedVoucher;
	/**
	 * Kudian and voucher pickers; onDestroy and cancelPayTasks dismiss each one only if it is
	 * non-null and currently showing.
	 */
	private KudianSelector kudianSelector;
	/**
	 * Filled by bindChannelData; only entries 0 and 1 are read, to seed the two visible slots.
	 */
	private List<TopLevelPayChannel> payChannels; // 可用支付方式列表
	private VoucherSelector voucherSelector;
	// 优惠凭证选择

	/** 订单信息 */
	private OrderModel payState;

	/** 记录上一个点击的view，用于过滤重复的点击 */
	private View lastCheckedButton;
	/** 上一个点击view的选中状态，用于去除重复点击 */
	private boolean lastCheckedState;
	private long lastUpdateA, lastUpdateB, lastUpdateC, lastUpdateD;
	/** 选中的支付方式序号 */
	private int selectedIndex;

	/**
	 * Taken from the ViewController in initViews and used for every resource id lookup after that.
	 */
	private Context appContext;

	/**
	 * The order of steps matters: payState must be read before bindChannelData, which calls
	 * refreshPayButton, and that in turn reads payState's pay type.
	 */
	public PayChannelView(Context context, ViewController viewController, PayCenterViewController payCenterController,
			PayModeController.ChannelListener listener) {
		super(context);
		this.viewController = viewController;
		this.payCenterController = payCenterController;
		this.paymentManager = payCenterController.getPayProcessor();
		this.listener = listener;
		// This is the same OrderModel object that PayProcessor holds, so changes made through
		// setPayType are visible to both this view and the processor.
		this.payState = paymentManager.getOrderModel();
		if (DisplayUtils.getOrientation(getContext()) == 0) {
			rootView = LayoutInflater.from(context).inflate(
					ResourceIds.getLayoutId(context, "bdp_paycenter_view_fix_account_new"), null);
		} else {
			rootView = LayoutInflater.from(context).inflate(
					ResourceIds.getLayoutId(context, "bdp_paycenter_view_fix_account_new"), null);
		}
		// initViews must run before bindChannelData, because bindChannelData writes text and
		// images into the widgets that initViews looks up.
		this.initViews();
		this.bindChannelData();
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		// Resource ids are resolved by name through ResourceIds, so each id string used here must
		// exist in the packaged layout.
		appContext = this.viewController.getContext();
		// 商品名称或数量
		goodsNameText = (TextView) rootView.findViewById(ResourceIds.getId(appContext, "bdp_paycenter_tv_goods_namenumber"));
		// 需支付的总金额
		payMoneyText = (TextView) rootView.findViewById(ResourceIds.getId(appContext, "bdp_paycenter_tv_pay_money"));
		// 确定支付按钮
		payButton = (Button) rootView.findViewById(ResourceIds.getId(appContext, "bdp_btn_pay"));
		// What the pay button does depends on the pay type at the moment of the click, not on the
		// type in effect when the listener was attached.
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (payState.getPayType()) {
				// Type 0 pays through the selected channel alone; selectedChannel is non-null here
				// because bindChannelData selected the first slot.
				case 0:
					payCenterController.startPay(selectedChannel);
					break;
				// Types 1, 3 and 6 skip the channel and go straight to the executor; see
				// dispatchPay for how each type maps to an executor call.
				case 1:
				case 3:
				case 6:
					dispatchPay(payState.getPayType(), payState.getVoucher(), payState.getKudian(), payState.getPayAmount());
					break;
				// Types 2, 4 and 7 combine a deduction with a channel payment, so the button text
				// is rebuilt with the remaining amount before startPay is called.
				case 2:
				case 4:
				case 7:
					updatePayButtonText();
					payCenterController.startPay(selectedChannel);
					break;
				default:
					break;
				}
			}
		});
		voucherLayout = rootView.findViewById(ResourceIds.getId(appContext, "bdp_voucher_layout"));
		// Tapping the voucher row is handed to the host through onBack, which forwards it to the
		// listener.
		voucherLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayChannelView.this.onBack();
			}
		});
		// After a slot is tapped, refreshPayButton runs so that the button text shows the newly
		// selected channel's name.
		firstPayMode = rootView.findViewById(ResourceIds.getId(appContext, "bdp_paymod_first"));
		firstPayMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFirstPayMode();
				refreshPayButton();
			}
		});
		secondPayMode = rootView.findViewById(ResourceIds.getId(appContext, "bdp_paymod_second"));
		secondPayMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSecondPayMode();
				refreshPayButton();
			}
		});
		morePayMode = rootView.findViewById(ResourceIds.getId(appContext, "bdp_paymod_more"));
		// Passes the current selection to the listener; a channel that comes back outside the two
		// slots can be shown with selectChannel, which puts it into slot one.
		morePayMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayChannelView.this.onModeSelected(selectedChannel);
			}
		});
		firstPayText = (TextView) firstPayMode.findViewById(ResourceIds.getId(appContext, "bdp_tv_payment_text"));
		firstPayIcon = (ImageView) firstPayMode.findViewById(ResourceIds.getId(appContext, "bdp_iv_payment_icon"));
		firstPaySelectIcon = (ImageView) firstPayMode
				.findViewById(ResourceIds.getId(appContext, "bdp_iv_paymod_icon_select"));
		firstPayBg = firstPayMode.findViewById(ResourceIds.getId(appContext, "bdp_rl_paymod_bg"));
		firstPayMark = (ImageView) firstPayMode.findViewById(ResourceIds
				.getId(appContext, "bdp_paycenter_iv_payment_ic_mark"));
		secondPayText = (TextView) secondPayMode.findViewById(ResourceIds.getId(appContext, "bdp_tv_payment_text"));
		secondPayIcon = (ImageView) secondPayMode.findViewById(ResourceIds.getId(appContext, "bdp_iv_payment_icon"));
		secondPaySelectIcon = (ImageView) secondPayMode.findViewById(ResourceIds
				.getId(appContext, "bdp_iv_paymod_icon_select"));
		secondPayBg = secondPayMode.findViewById(ResourceIds.getId(appContext, "bdp_rl_paymod_bg"));
		secondPayMark = (ImageView) secondPayMode.findViewById(ResourceIds
				.getId(appContext, "bdp_paycenter_iv_payment_ic_mark"));
		// 其他支付方式按钮中的确定图标隐藏
		morePayMode.findViewById(ResourceIds.getId(appContext, "bdp_iv_paymod_icon_select")).setVisibility(View.INVISIBLE);
		// 更多按钮取消背景高亮
		morePayMode.findViewById(ResourceIds.getId(appContext, "bdp_rl_paymod_bg")).setBackgroundResource(
				ResourceIds.getColorId(appContext, "bdp_transparent"));
		// The "other methods" row reuses the slot layout, but its check mark is hidden and its
		// background made transparent, so it never looks selected.
		morePayText = (TextView) morePayMode.findViewById(ResourceIds.getId(appContext, "bdp_tv_payment_text"));
		morePayText.setText(ResourceIds.getStringId(appContext, "bdp_paycenter_recommend_pay_other_mode_select"));
		payChannelLayout = (LinearLayout) rootView.findViewById(ResourceIds.getId(appContext, "bdp_pay_channel_layout"));

		// 优惠券减免文案
		voucherReduceText = (TextView) rootView.findViewById(ResourceIds.getId(appContext, "bdp_voucher_reduce"));
	}

	/**
	 * 选中第一个支付方式逻辑
	 */
	private void selectFirstPayMode() {
		// selectChannel already sets these same visuals for firstChannel; the repeated lines force
		// slot one to look selected and slot two to look cleared.
		selectChannel(firstChannel);
		firstPaySelectIcon.setVisibility(View.VISIBLE);
		firstPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_bg_pay_mod_round"));
		secondPaySelectIcon.setVisibility(View.INVISIBLE);
		secondPayBg.setBackgroundResource(ResourceIds.getColorId(appContext, "bdp_transparent"));

	}

	/**
	 * 选中第二个支付方式逻辑
	 */
	private void selectSecondPayMode() {
		// Mirrors selectFirstPayMode: it records secondChannel as the selection and highlights
		// only slot two.
		selectChannel(secondChannel);
		firstPaySelectIcon.setVisibility(View.INVISIBLE);
		firstPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_transparent"));
		secondPaySelectIcon.setVisibility(View.VISIBLE);
		secondPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_bg_pay_mod_round"));
	}

	/**
	 * 清除选中逻辑
	 */
	private void resetPayModeSelection() {
		// Clears only the visuals of both slots; selectedChannel keeps its value, so the button
		// text can still show that channel's name.
		firstPaySelectIcon.setVisibility(View.INVISIBLE);
		firstPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_transparent"));
		secondPaySelectIcon.setVisibility(View.INVISIBLE);
		secondPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_transparent"));
	}

	private View balanceLayout;

	private CheckBox balanceCheckBox;

	private ImageView balanceIcon;

	private TextView accountText;

	private View payCardRow;

	private CheckBox payCardCheckBox;

	private View payCardButton;

	private TextView payCardTitle;

	private View thirdPayRow;

	private CheckBox thirdCheckBox;

	private ImageView thirdIcon;

	private TextView thirdTitle;

	private TextView thirdSubtitle;

	private View thirdButton;

	private View thirdButton2;

	private View confirmRow;

	private Button payActionButton;

	private ImageView confirmIcon;

	private View voucherDetailLayout;

	private TextView balanceText;

	private TextView hintText;

	private View cardLayout;

	private View thirdLayout;

	/**
	 * Maps a pay type to a PayExecutor call: 1 pays plainly, 3 pays with a voucher, 5 pays with a
	 * voucher plus an amount, 6 pays with a kudian item and 8 pays with a kudian item plus an
	 * amount. Any other type falls through the switch with no call.
	 */
	public void dispatchPay(int mode, Voucher voucher, KudianItem kudian, long amount) {
		switch (mode) {
		case 1:
			paymentManager.getPayExecutor().pay();
			break;
		case 3:
			paymentManager.getPayExecutor().payWithVoucher(voucher);
			break;
		case 5:
			paymentManager.getPayExecutor().payWithVoucherAndMoney(voucher, amount);
			break;
		case 6:
			paymentManager.getPayExecutor().payWithKudian(kudian);
			break;
		case 8:
			paymentManager.getPayExecutor().payWithKudianAndMoney(kudian, amount);
			break;
		}
	}

	/**
	 * Handles clicks for the row-style layout: tapping a row toggles its checkbox, tapping an icon
	 * forwards a click to its row, and the action button dispatches payment by the current pay
	 * type.
	 */
	@Override
	public void onClick(View v) {
		// Clicks that ClickThrottle rejects are dropped before any row handling.
		if (ClickThrottle.isClickAllowed() == false) {
			return;
		}
		// The checks are made by reference identity against stored views, so the first branch
		// whose view matches is the one taken.
		if (v == this.balanceLayout) {
			// 余额行被点击
			this.balanceCheckBox.toggle();
		} else if (v == this.payCardRow) {
			// 支付卡行被点击
			this.payCardCheckBox.toggle();
			// After the toggle, the row also fires its button's click, which comes back to onClick
			// and lands in the branch for payCardButton and thirdButton.
			this.payCardButton.performClick();
		} else if (v == this.thirdPayRow) {
			// 第三方支付所在行被点击
			this.thirdCheckBox.toggle();
			this.thirdButton.performClick();
		} else if (v == this.confirmRow) {
			// Tapping the confirm row selects index 0 and then resets the selection.
			this.onPayModeSelected(0);
			this.resetSelection();
		} else if (v == this.payCardButton || v == this.thirdButton) {
		} else if (v == this.balanceIcon) {
			// Tapping the balance icon is turned into a click on the pay card row, not on the
			// balance row.
			this.payCardRow.performClick();
		} else if (v == this.thirdIcon) {
			this.thirdPayRow.performClick();
		} else if (v == this.confirmIcon) {
			this.confirmRow.performClick();
		} else if (v == this.payActionButton) {
			// Uses the same pay type mapping as the type 1, 3 and 6 path of the pay button.
			dispatchPay(payState.getPayType(), payState.getVoucher(), payState.getKudian(), payState.getPayAmount());
		}
	}

	private void setPayEnabled(boolean enabled) {
	}

	private void setCheckEnabled(boolean enabled) {
	}

	private boolean initialized = true;

	@Override
	public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	private synchronized void resetSelection() {
	}

	/**
	 * 清除所有选中状态
	 */
	private void clearAllPayModes() {
		// Unchecks all three checkboxes and hides the confirm row; voucherDetailLayout is
		// null-checked because it may not exist.
		this.balanceCheckBox.setChecked(false);
		this.payCardCheckBox.setChecked(false);
		this.thirdCheckBox.setChecked(false);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.GONE);
		}
		this.confirmRow.setVisibility(View.GONE);
	}

	/**
	 * Each select* helper below sets all three checkboxes explicitly, so no earlier check state
	 * carries over. Variants without a voucher show the confirm row; variants with a voucher show
	 * the voucher detail and hide it.
	 */
	private void selectBalanceMode() {
		this.balanceCheckBox.setChecked(true);
		this.payCardCheckBox.setChecked(false);
		this.thirdCheckBox.setChecked(false);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.GONE);
		}
		this.confirmRow.setVisibility(View.VISIBLE);
	}

	/**
	 * updatePayButtonText runs only when voucherDetailLayout exists, so without that layout the
	 * button text is left as it was.
	 */
	private void selectBalanceWithVoucher() {
		this.balanceCheckBox.setChecked(true);
		this.payCardCheckBox.setChecked(false);
		this.thirdCheckBox.setChecked(false);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.VISIBLE);
			this.updatePayButtonText();
		}
		this.confirmRow.setVisibility(View.GONE);
	}

	/**
	 * 支付卡支付
	 */
	private void selectCardMode() {
		this.balanceCheckBox.setChecked(false);
		this.payCardCheckBox.setChecked(true);
		this.thirdCheckBox.setChecked(false);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.GONE);
		}
		this.confirmRow.setVisibility(View.VISIBLE);
	}

	private void selectThirdMode() {
		this.balanceCheckBox.setChecked(false);
		this.payCardCheckBox.setChecked(false);
		this.thirdCheckBox.setChecked(true);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.GONE);
		}
		this.confirmRow.setVisibility(View.VISIBLE);
	}

	/**
	 * 支付卡使用优惠券
	 */
	private void selectCardWithVoucher() {
		// Like selectBalanceWithVoucher, but the pay card is checked instead of the balance.
		this.balanceCheckBox.setChecked(false);
		this.payCardCheckBox.setChecked(true);
		this.thirdCheckBox.setChecked(false);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.VISIBLE);
			this.updatePayButtonText();
		}
		this.confirmRow.setVisibility(View.GONE);
	}

	private void selectThirdWithVoucher() {
		this.balanceCheckBox.setChecked(false);
		this.payCardCheckBox.setChecked(false);
		this.thirdCheckBox.setChecked(true);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.VISIBLE);
			this.updatePayButtonText();
		}
		this.confirmRow.setVisibility(View.GONE);
	}

	/**
	 * This and selectBalanceAndThird are the only helpers that leave two checkboxes checked at
	 * once: the balance combined with one other method.
	 */
	private void selectBalanceAndCard() {
		this.balanceCheckBox.setChecked(true);
		this.payCardCheckBox.setChecked(true);
		this.thirdCheckBox.setChecked(false);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.GONE);
		}
		this.confirmRow.setVisibility(View.VISIBLE);
	}

	private void selectBalanceAndThird() {
		this.balanceCheckBox.setChecked(true);
		this.payCardCheckBox.setChecked(false);
		this.thirdCheckBox.setChecked(true);
		if (this.voucherDetailLayout != null) {
			this.voucherDetailLayout.setVisibility(View.GONE);
		}
		this.confirmRow.setVisibility(View.VISIBLE);
	}

	private void resetPayState() {
	}

	/**
	 * Calls resetPayState, then updateButtonState, then refreshPayView, in that order.
	 */
	private void refreshPayState() {
		this.resetPayState();
		this.updateButtonState();
		this.refreshPayView();
	}

	private boolean clickEnabled = false;

	/**
	 * Unlike cancelPayTasks, this also hides the loading state and refreshes the view after
	 * dismissing the pickers.
	 */
	public void onDestroy() {
		this.hideLoading();
		if (this.voucherSelector != null && this.voucherSelector.isShowing()) {
			this.voucherSelector.dismiss();
		}
		if (this.kudianSelector != null && this.kudianSelector.isShowing()) {
			this.kudianSelector.dismiss();
		}
		this.refreshPayView();
	}

	public void cancelPayTasks() {
		if (this.voucherSelector != null && this.voucherSelector.isShowing()) {
			this.voucherSelector.dismiss();
		}
		if (this.kudianSelector != null && this.kudianSelector.isShowing()) {
			this.kudianSelector.dismiss();
		}
	}

	public void onPayTypeChanged(int type) {
	}

	public void refreshPayView() {
	}

	private void updateButtonState() {
	}

	/**
	 * Applies the stored selectedIndex again through onPayModeSelected.
	 */
	public void refreshPayMode() {
		int newIndex = this.getSelectedIndex();
		this.onPayModeSelected(newIndex);
	}

	public void onShow() {
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	private void onPayModeSelected(int i) {
	}

	/**
	 * Suppresses repeated callbacks. For example, (cb, true) returns false and is recorded, a
	 * second (cb, true) returns true, and then (cb, false) returns false and is recorded.
	 */
	private boolean isSameCheckState(CompoundButton button, boolean checked) {
		if (this.lastCheckedButton == button && this.lastCheckedState == checked) {
			return true;
		}
		this.lastCheckedButton = button;
		this.lastCheckedState = checked;
		return false;
	}

	public void onPaySuccess() {
	}

	public void onPayFailed() {
	}

	public void onVoucherCleared() {
	}

	public void onChannelsLoaded() {
	}

	public void onNetworkError() {
	}

	public void onLoadingHidden() {
	}

	/**
	 * 加载各个控件对应的数据
	 */
	private void bindChannelData() {
		// The goods line and amount line are filled only when exchange is enabled; otherwise they
		// keep whatever text the layout defines.
		if (payCenterController.isExchangeEnabled()) {
			goodsNameText.setText(payCenterController.getExchangeRatioText());
			String amountText =
			String.format(ResourceHelper.getString(this.appContext,
			"bdp_paycenter_order_list_recharge_money"),
			payCenterController.getBeanAmountText());
			payMoneyText.setText(amountText);

		}
		// 更新支付通道
		channelSet = payCenterController.getPayChannelController();
		// The list must hold at least two entries, since get(0) and get(1) throw
		// IndexOutOfBoundsException on a shorter list.
		payChannels = channelSet.getChannelList();
		firstChannel = payChannels.get(0);
		if (firstChannel != null) {
			// A mark type of 0 hides the corner badge; any other value loads the badge image for
			// the channel and shows it.
			if (firstChannel.getMarkType() != 0) {
				firstPayMark.setImageResource(PayChannelIcons.getMarkResId(getContext(), firstChannel));
				firstPayMark.setVisibility(View.VISIBLE);
			} else {
				firstPayMark.setVisibility(View.GONE);
			}
			// The icon drawable is found by a name derived from the channel type through
			// PayChannelIcons.
			firstPayIcon.setImageResource(ResourceIds.getDrawableId(appContext, PayChannelIcons.getIconName(firstChannel.getType())));
			firstPayText.setText(firstChannel.getName());
		}
		// Fills slot two the same way as slot one.
		secondChannel = payChannels.get(1);
		if (secondChannel != null) {
			if (secondChannel.getMarkType() != 0) {
				secondPayMark.setImageResource(PayChannelIcons.getMarkResId(getContext(), secondChannel));
				secondPayMark.setVisibility(View.VISIBLE);
			} else {
				secondPayMark.setVisibility(View.GONE);
			}
			secondPayIcon.setImageResource(ResourceIds.getDrawableId(appContext, PayChannelIcons.getIconName(secondChannel.getType())));
			secondPayText.setText(secondChannel.getName());
		}
		// The selection is made before refreshPayButton, because cases 0, 2, 4 and 7 there read
		// selectedChannel.getName().
		selectFirstPayMode();
		refreshPayButton();
	}

	private void hideLoading() {
	}

	private void onCancel() {
	}

	private void onRetry() {
	}

	private void onTimeout() {
	}

	/**
	 * 更新按钮文案
	 */
	private void updatePayButtonText() {
		// Builds the button text as the "use" prefix, then the selected channel's name, then the
		// formatted amount string. The amount is the voucher remainder for type 2, the balance
		// remainder for type 4 and the card remainder for type 7, and any other type leaves the
		// text unchanged.
		String head = ResourceHelper.getString(getContext(), "bdp_paycenter_string_use");
		String end;
		// Type 2 reads the OrderModel through the controller, while types 4 and 7 read payState;
		// these are the same object, as set in the constructor.
		if (payCenterController.getPayProcessor().getOrderModel().getPayType() == 2) {
			end = getContext().getString(ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
					payCenterController.getPayProcessor().getOrderModel().getVoucherRemainMoney());
			StringBuffer sb = new StringBuffer(head);
			sb.append(selectedChannel.getName());
			sb.append(end);
			payButton.setText(sb.toString());
		} else if (payCenterController.getPayProcessor().getOrderModel().getPayType() == 4) {
			end = getContext().getString(ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
					payState.getBalanceRemainMoney());
			StringBuffer sb = new StringBuffer(head);
			sb.append(selectedChannel.getName());
			sb.append(end);
			payButton.setText(sb.toString());
		} else if (payCenterController.getPayProcessor().getOrderModel().getPayType() == 7) {
			end = getContext().getString(ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
					payState.getCardRemainMoney());
			StringBuffer sb = new StringBuffer(head);
			sb.append(selectedChannel.getName());
			sb.append(end);
			payButton.setText(sb.toString());
		}
	}

	private void onBackPressed2() {
	}

	private void onSelectionCleared() {
	}

	public interface IndexListener {
		public boolean isReady();

		public boolean isIndexAllowed(int i);

		public void onIndexChanged(int i);
	}

	/**
	 * Has the same parameters as dispatchPay; setPayCallback stores an implementation in the
	 * public dispatcher field.
	 */
	public interface PayDispatcher {
		public void dispatch(int mode, Voucher voucher, KudianItem kudian, long amount);
	}

	public void setPayCallback(PayDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * rootView is always set by the constructor, so the normal result is the tree that was
	 * inflated there.
	 */
	public View getContentView() {
		if (rootView == null) {
			initViews();
		}
		return rootView;
	}

	/**
	 * The three ChannelListener methods pass their arguments unchanged to the listener given at
	 * construction.
	 */
	@Override
	public void onBack() {
		listener.onBack();
	}

	@Override
	public void onModeSelected(TopLevelPayChannel selectedChannel) {
		listener.onModeSelected(selectedChannel);
	}

	@Override
	public void onResultSelected(Voucher selectedVoucher, TopLevelPayChannel selectedChannel) {
		listener.onResultSelected(selectedVoucher, selectedChannel);
	}

	public TopLevelPayChannel getSelectedChannel() {
		return selectedChannel;
	}

	/**
	 * Compares the channel by type, not by reference: a type matching slot one or slot two
	 * highlights that slot, and any other type replaces slot one. Example: with slots A and B,
	 * picking C from "other methods" shows C in slot one, selected, and leaves B in slot two.
	 */
	public void selectChannel(TopLevelPayChannel channel) {
		// firstChannel and secondChannel must be non-null here, because getType() is called on
		// both of them before the fallback branch.
		if (firstChannel.getType().equals(channel.getType())) {
			firstPaySelectIcon.setVisibility(View.VISIBLE);
			firstPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_bg_pay_mod_round"));
			secondPaySelectIcon.setVisibility(View.INVISIBLE);
			secondPayBg.setBackgroundResource(ResourceIds.getColorId(appContext, "bdp_transparent"));
		} else if (secondChannel.getType().equals(channel.getType())) {
			firstPaySelectIcon.setVisibility(View.INVISIBLE);
			firstPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_transparent"));
			secondPaySelectIcon.setVisibility(View.VISIBLE);
			secondPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_bg_pay_mod_round"));
		} else {
			// 选择了其他支付方式，替换第一个支付方式并选中
			firstChannel = channel;
			// The badge, icon and name are redrawn because slot one now holds a different channel.
			if (firstChannel.getMarkType() != 0) {
				firstPayMark.setImageResource(PayChannelIcons.getMarkResId(getContext(), firstChannel));
				firstPayMark.setVisibility(View.VISIBLE);
			} else {
				firstPayMark.setVisibility(View.GONE);
			}
			firstPayIcon.setImageResource(ResourceIds.getDrawableId(appContext, PayChannelIcons.getIconName(firstChannel.getType())));
			firstPayText.setText(firstChannel.getName());
			firstPaySelectIcon.setVisibility(View.VISIBLE);
			firstPayBg.setBackgroundResource(ResourceIds.getDrawableId(appContext, "bdp_bg_pay_mod_round"));
			secondPaySelectIcon.setVisibility(View.INVISIBLE);
			secondPayBg.setBackgroundResource(ResourceIds.getColorId(appContext, "bdp_transparent"));
		}
		// The selection is recorded last, after the visuals, for every branch.
		selectedChannel = channel;

	}

	public Voucher getSelectedVoucher() {
		return selectedVoucher;
	}

	/**
	 * A null voucher sets type 0 (channel payment only). A voucher of the Baidu coin type sets
	 * type 1, and any other voucher sets type 2. Either way the reduction text and the button are
	 * refreshed.
	 */
	public void setSelectedVoucher(Voucher voucher) {
		selectedVoucher = voucher;
		if (selectedVoucher != null) {
			String reduceText = ResourceHelper.getString(appContext,
					"bdp_paycenter_pay_voucher_reduce");
			// The voucher amount is passed as a string to the format placeholder of the reduce
			// text.
			reduceText = String.format(reduceText, String.valueOf(selectedVoucher.getAmount()));
			voucherReduceText.setText(reduceText);
			if (selectedVoucher.getType() == Voucher.VoucherType.Baidu_coin_Voucher) {
				payState.setPayType(1);
			} else {
				payState.setPayType(2);
			}
		} else {
			voucherReduceText.setText(ResourceHelper.getString(appContext,
					"bdp_paycente_voucher_no_use"));
			payState.setPayType(0);
		}
		// Must run after setPayType, because refreshPayButton branches on the type that was just
		// written.
		refreshPayButton();

	}

	/**
	 * 在选择优惠券后刷新支付按钮
	 */
	public void refreshPayButton() {
		// Sets the button text and whether the slots can be clicked according to the pay type.
		// Types 1, 3 and 6 lock the slots, since those payments never use a channel.
		switch (payState.getPayType()) {
		case 0:
			setPayModeClickable(true);
			String head = ResourceHelper.getString(getContext(), "bdp_paycenter_string_use");
			String end = getContext().getString(
					ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"), payCenterController
							.getPayProcessor().getOrderModel().getPayMoney());
			StringBuffer sb = new StringBuffer(head);
			sb.append(selectedChannel.getName());
			sb.append(end);
			payButton.setText(sb.toString());
			break;
		// Type 1 uses the balance card prefix and the full pay money, and leaves the channel name
		// out.
		case 1:
			setPayModeClickable(false);
			String chargeBeforeHead = ResourceHelper.getString(getContext(),
					"bdp_paycenter_baidu_balance_card");
			end = getContext().getString(
					ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"), payCenterController
							.getPayProcessor().getOrderModel().getPayMoney());
			StringBuffer chargeand = new StringBuffer(chargeBeforeHead);
			chargeand.append(end);
			payButton.setText(chargeand.toString());
			break;
		// These types keep the slots clickable and delegate the text to updatePayButtonText.
		case 2:
		case 4:
		case 7:
			setPayModeClickable(true);
			updatePayButtonText();
			break;
		// Types 3 and 6 lock the slots and use the voucher prefix with the full pay money.
		case 3:
		case 6:
			// 不能点击
			setPayModeClickable(false);
			String headS = ResourceHelper.getString(getContext(), "bdp_paycenter_string_use_voucher");
			String endS = getContext().getString(
					ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"), payCenterController
							.getPayProcessor().getOrderModel().getPayMoney());
			StringBuffer voucher = new StringBuffer(headS);
			voucher.append(endS);
			payButton.setText(voucher.toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选项是否可选
	 */
	private void setPayModeClickable(boolean clickable) {
		// Turning the slots off also clears their highlight, so locked slots never look selected.
		if (clickable) {
			payChannelLayout.setBackgroundColor(Color.parseColor("#ffffff"));// White
		} else {
			payChannelLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));// Gray
			resetPayModeSelection();
		}
		// clickEnabled starts as false, so the first call with true, and every call with true that
		// follows a call with false, selects slot one again. A choice made earlier in slot two is
		// lost when the slots are unlocked again.
		if (!clickEnabled && clickable) {
			selectFirstPayMode();
		}
		clickEnabled = clickable;
		// The "other methods" entry is locked and unlocked together with both slots.
		firstPayMode.setClickable(clickable);
		secondPayMode.setClickable(clickable);
		morePayMode.setClickable(clickable);

	}
}
