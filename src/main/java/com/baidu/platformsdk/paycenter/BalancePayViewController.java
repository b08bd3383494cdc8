/*
 * Builds and runs one orientation's balance payment screen on top of PayCenterContentController.
 * The bind methods look up views, then setupViews wires the pay button and fills the account,
 * balance and amount views from the shared PayCashierController, so setupViews needs the bind
 * methods to have run first. The two modes follow isAmountFixed. A fixed order shows the goods,
 * the required amount and the balance left after paying. An open order lets the user type an
 * amount, which is checked against the balance before it is passed on. Typed text survives
 * rotation through the controller's extra info, and flow close or cancel events refresh the notice
 * bar.
 */
package com.baidu.platformsdk.paycenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.NoticeBarView;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * the controller which controls the view content of checkout counter actually.
 */
public class BalancePayViewController extends PayCenterContentController {

	/**
	 * The same controller handed to super, kept with its concrete type so the payment queries and
	 * setAmount can be called on it.
	 */
	private PayCashierController paymentController;

	// header views
	private EditText moneyInput;
	/**
	 * tipSelectContentView is bound only when the amount is not fixed, and needPayNumberView only
	 * when it is.
	 */
	private TextView tipSelectContentView, needPayNumberView;

	private Button payButton;

	// content views
	private TextView currentAccountView, kubiBalanceView, coinNameView, payAfterBalanceView;

	// view added to the notice area
	private NoticeBarView noticeView;

	public BalancePayViewController(ViewControllerManager controllerManager, PayCashierController controller) {
		super(controllerManager, controller);
		paymentController = controller;
	}

	@Override
	protected void bindContent(ViewGroup rootView, LinearLayout contentView) {
		// The account name and balance views are bound in both modes, and updateAccountViews
		// writes to them without a null check.
		currentAccountView = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_current_account"));
		kubiBalanceView = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_kubi_balance"));
		coinNameView = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_coin_name"));
		// The label always uses the same coin-balance string, whatever account type the controller
		// holds.
		coinNameView.setText(ResourceHelper.getString(context, "bdp_paycenter_kucoin_balance"));
		if (paymentController.isAmountFixed()) {
			TextView goodsNamenumber = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_goods_namenumber"));
			TextView appPayMoney = (TextView) rootView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_pay_money"));
			goodsNamenumber.setText(paymentController.getGoodsName());
			appPayMoney.setText(String.format(ResourceHelper.getString(context, "bdp_paycenter_order_list_recharge_money"),
					paymentController.getAmountText()));
			// The null check lets layouts that lack the merge pay section pass without error.
			View mergePayLayout = rootView.findViewById(ResourceIds.getId(context, "bdp_merge_pay_layout"));
			if (mergePayLayout !=  null) {
				mergePayLayout.setVisibility(View.GONE);
			}
			// payAfterBalanceView is found here, in the content root, only when the orientation
			// is 1. bindHeader finds it in the header only when it is 0. The notice bar is
			// created only on the landscape path, so otherwise noticeView stays null and
			// onPartOperation does nothing.
			int orientation = DisplayUtils.getOrientation(getContext());
			if ((1 == orientation)) {
				payAfterBalanceView = (TextView) rootView
						.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_pay_after_balance"));
				// This local variable is the container and shadows the field, which holds the
				// notice bar itself. this.noticeView is never null right after construction, so
				// only the container check can skip adding the bar.
				LinearLayout noticeView = (LinearLayout) contentView.findViewById(ResourceIds.getId(context,
						"bdp_paycenter_layout_notice_area"));
				this.noticeView = new NoticeBarView(context);
				if ((null != noticeView) && (null != this.noticeView)) {
					noticeView.addView(this.noticeView, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}

	@Override
	protected void bindHeader(ViewGroup headerView) {
		// The pay button is bound in both modes. Every other header view depends on
		// isAmountFixed, and the other mode's fields stay null, so later code checks the same
		// flag before touching them.
		payButton = (Button) headerView.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_pay"));
		if (paymentController.isAmountFixed()) {
			needPayNumberView = (TextView) headerView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_need_pay_number"));
			int orientation = DisplayUtils.getOrientation(getContext());
			// With orientation 0 the pay-after-balance view comes from the header. For any value
			// other than 0 or 1 it stays null in both bind methods.
			if ((0 == orientation)) {
				payAfterBalanceView = (TextView) headerView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_pay_after_balance"));
			}
		} else {
			tipSelectContentView = (TextView) headerView.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_tip_select_content"));
			moneyInput = (EditText) headerView.findViewById(ResourceIds.getId(context, "bdp_paycenter_et_money"));
		}
	}

	/**
	 * This screen uses no footer views.
	 */
	@Override
	protected void bindFooter(ViewGroup footerView) {}

	/**
	 * The click listener is set before updatePayState because, when the balance is too low,
	 * updatePayState removes it and disables the button. The reverse order would leave the
	 * listener attached.
	 */
	@Override
	protected void setupViews() {
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// disableClickTemporarily runs before the amount is submitted.
				disableClickTemporarily(v);
				submitPayment();
			}
		});

		updateAccountViews();
		updatePayState();

		// The listener is never removed, so on every layout pass the scroll view is looked up
		// again and invalidated. The cast result is used without a null check, so the layout must
		// contain that id.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int svContentId = ResourceIds.getId(context, "bdp_paycenter_sv_content");
				ScrollView sv = (ScrollView) rootView.findViewById(svContentId);
				sv.invalidate();
			}
		});
	}

	/**
	 * With an open amount the input is trimmed and checked in order. Empty text shows a tip, a
	 * parse failure clears the field and shows the invalid tip, and an amount over the balance
	 * shows a toast; only after all three is setAmount called. For example "12.5" parses to 12.5f
	 * and is passed on if the balance covers it, while "abc" throws NumberFormatException and
	 * lands in the catch. Any exception from the balance check or setAmount is caught the same
	 * way.
	 */
	private void submitPayment() {
		if (!paymentController.isAmountFixed()) {
			String textMoney = moneyInput.getText().toString().trim();
			if (TextUtils.isEmpty(textMoney)) {
				DialogUtils.showAmountEmptyTip(context);
				return;
			}

			try {
				float money = Float.parseFloat(textMoney);
				if (paymentController.isAmountExceedBalance(money)) {
					DialogUtils.showToast(context, "bdp_paycenter_tip_balance_unenough");
					return;
				}
				paymentController.setAmount(money);
			} catch (Exception e) {
				moneyInput.setText("");
				DialogUtils.showAmountInvalidTip(context);
			}
		} else {
			// A fixed amount skips the input entirely and always passes 0.0f.
			paymentController.setAmount(0.0f);
		}
	}

	/**
	 * The controller itself builds and writes the balance text and its unit.
	 */
	private void updateAccountViews() {
		currentAccountView.setText(paymentController.getAccountName());
		paymentController.showCoinUnit(kubiBalanceView);
	}

	private void updatePayState() {
		if (!paymentController.isAmountFixed()) {
			tipSelectContentView.setText(paymentController.getExchangeRatioText());
			// The watcher only strips leading zeros; the amount is validated when pay is clicked.
			moneyInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String inputCount = s.toString().trim();
					if (TextUtils.isEmpty(inputCount)) {
						return;
					}
					// drop a leading zero
					if (inputCount.startsWith("0")) {
						// setText fires afterTextChanged again, so zeros are removed one per pass:
						// "007" becomes "07" and then "7", and "0.5" becomes ".5".
						moneyInput.setText(inputCount.subSequence(1, inputCount.length()));
					}
				}
			});
		} else {
			// The string resource receives the formatted amount first and then the account type
			// name.
			String needMoney = String.format(ResourceHelper.getString(context, "bdp_paycenter_pay_need_pay_number"),
					paymentController.getAmountText(), paymentController.getAccountTypeName());
			needPayNumberView.setText(needMoney);
			if (paymentController.isEnoughBalance()) {
				String payAfterBalance =
					String.format(ResourceHelper.getString(context, "bdp_paycenter_pay_pay_after_balance"),
						paymentController.getAccountTypeName(), paymentController.getBalanceFormatted());
				// The color runs from index 6 plus the length of the account type name to the end
				// of the text; with a 2-character name it starts at index 8.
				DialogUtils.setColoredText(payAfterBalanceView, payAfterBalance, 0xFFF50669,
							6 + paymentController.getAccountTypeName().length(), payAfterBalance.length());
			} else {
				String notEnoughBalance = ResourceHelper.getString(context, "bdp_paycenter_unenough_pay");
				// Here the whole message is colored, from 0 to its length.
				DialogUtils.setColoredText(payAfterBalanceView, notEnoughBalance, 0xFFF50669, 0, notEnoughBalance.length());

				// Clearing the listener and disabling the button stop an order that the balance
				// cannot cover from being submitted.
				payButton.setOnClickListener(null);
				payButton.setEnabled(false);
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getLandscapeBodyLayoutId() {
		// The landscape body uses one layout in both modes, unlike the portrait choice below.
		return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body_landscape_kucoin");
	}

	@Override
	protected int getBodyLayoutId() {
		String layoutName = isBeanFixed() ? "bdp_paycenter_pay_body_bean_fix" : "bdp_paycenter_pay_body_bean_nofix";
		return ResourceIds.getLayoutId(context, layoutName);
	}

	/**
	 * getBodyLayoutId reads the mode through this method, so an override changes which portrait
	 * layout is used.
	 */
	protected boolean isBeanFixed() {
		return paymentController.isAmountFixed();
	}

	/**
	 * Restores the text saved by onExitOldScreenOrientation. This works because both orientation
	 * controllers are built with the same PayCashierController.
	 */
	@Override
	protected void onEnterNewScreenOrientation() {
		super.onEnterNewScreenOrientation();
		if (!paymentController.isAmountFixed()) {
			moneyInput.setText(paymentController.getExtraInfo());
		}
	}

	@Override
	protected void onExitOldScreenOrientation() {
		super.onExitOldScreenOrientation();
		if (!paymentController.isAmountFixed()) {
			// Saves the raw, untrimmed input so the next orientation's controller can show it
			// again.
			paymentController.setExtraInfo(moneyInput.getText().toString());
		}
	}

	@Override
	protected void onPartOperation(int actionType) {
		super.onPartOperation(actionType);

		// noticeView is only set on the landscape path of bindContent.
		if (this.noticeView == null) {
			return;
		}
		// Close and cancel both refresh the notice bar; other action types leave it alone.
		if (actionType == PayCenterViewController.CODE_FLOW_CLOSE) {
			this.noticeView.refresh();
		} else if (actionType == PayCenterViewController.CODE_FLOW_CANCEL){
			this.noticeView.refresh();
		}
	}

	@Override
	protected void onPartOperationUnCurrShowViewCtrl(int actionType) {
		super.onPartOperationUnCurrShowViewCtrl(actionType);
		// Events for a controller that is not on screen get the same handling, so its notice bar
		// is refreshed as well.
		this.onPartOperation(actionType);
	}
}
