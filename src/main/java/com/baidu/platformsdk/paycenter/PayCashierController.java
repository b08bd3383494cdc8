/*
 * Keeps the data for a balance payment and answers the display and validation questions that
 * BalancePayViewController asks. That data is the account type and name, the pay info, the balance
 * and the typed amount text. It builds one view controller per orientation, each pointing back at
 * this object, with layouts chosen by the fixed-amount flag. The password and loading dialogs are
 * created lazily and then reused. On the resume that follows creation it checks the account type
 * and pay info and backs out of the screen if the check fails. Entered amounts leave through the
 * pay callback.
 */
package com.baidu.platformsdk.paycenter;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

public class PayCashierController extends PayCenterBaseController {
	/**
	 * Only these two values pass isAccountTypeValid; the default 0 fails it, and
	 * getAccountTypeName returns an empty string for it.
	 */
	public static final int TYPE_91_BEAN = 1;
	public static final int TYPE_KU_COIN = 2;
	private int accountType = 0;
	private String accountName;
	private PayPasswordDialog passwordDialog;
	private PasswordInputListener passwordCallback;
	private BalanceTipDialog loadingDialog;
	/**
	 * Created with the controller and handed out by getDialogCallback, so orientation changes can
	 * resize the loading dialog.
	 */
	private PayCenterViewController.OrientationListener dialogListener = new DialogCallback();
	private ExchangeInfo payInfo;
	/**
	 * Holds the typed amount text while the screen switches orientation.
	 */
	private String extraInfo;
	private MoneySelectListener payCallback;
	private BalanceInfo balance;

	public PayCashierController(ViewControllerManager controllerManager) {
		super(controllerManager);
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	/**
	 * This also requires setPayInfo to have been called; otherwise ensureDataOrExit backs out of
	 * the screen.
	 */
	private boolean isAccountTypeValid() {
		return (accountType == TYPE_91_BEAN || accountType == TYPE_KU_COIN)
				&& payInfo != null;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setPayInfo(ExchangeInfo payInfo) {
		this.payInfo = payInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setPasswordCallback(PasswordInputListener passwordCallback) {
		this.passwordCallback = passwordCallback;
	}

	/**
	 * The callback and hint unit are copied only when the dialog is first created, so later calls
	 * to setPasswordCallback or setAccountType do not reach an existing dialog.
	 */
	public void showPasswordDialog() {
		if (passwordDialog == null) {
			passwordDialog = new PayPasswordDialog(getActivity());
			passwordDialog.setCallback(passwordCallback);
			passwordDialog.setHintUnit(getAccountTypeName());
		}

		passwordDialog.show();
	}

	/**
	 * This helper and the two after it do nothing until showPasswordDialog has created the dialog.
	 */
	public void restorePasswordInput() {
		if (passwordDialog != null) {
			passwordDialog.restoreInput();
		}
	}

	public void showFindPasswordEntry() {
		if (passwordDialog != null) {
			passwordDialog.enableFindPassword();
		}
	}

	public void dismissPasswordDialog() {
		if (passwordDialog != null) {
			passwordDialog.dismiss();
		}
	}

	@Override
	protected void onScreenOrientationChanged() {
		super.onScreenOrientationChanged();
		if (passwordDialog != null && passwordDialog.isShowing()) {
			passwordDialog.adjustWidth();
		}
	}

	/**
	 * One dialog is reused, and its title and message are replaced on every call before it is
	 * shown.
	 */
	public void showLoadingDialog(String title, String message) {
		if (loadingDialog == null) {
			loadingDialog = new BalanceTipDialog(getActivity());
		}
		loadingDialog.updateTips(title, message);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public PayCenterViewController.OrientationListener getDialogCallback() {
		return dialogListener;
	}

	@Override
	protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager controllerManager) {
		BalancePayViewController view = new BalancePayViewController(controllerManager, this);
		view.setLandscape(true);
		// Layout choice follows isAmountFixed, so payInfo must be set before either view
		// controller is created. The nofix pay content layout is shared by both orientations.
		view.setActivityLayoutId(ResourceIds.getLayoutId(context, isAmountFixed() ?
			"bdp_paycenter_layout_accountinfo_kucoin_fix_landscape"
			: "bdp_paycenter_layout_accountinfo_nofix_landscape"));
		view.setContentLayoutId(ResourceIds.getLayoutId(context, isAmountFixed() ?
			"bdp_paycenter_paycontent_kucoin_fix_lands" : "bdp_paycenter_paycontent_kucoin_nofix"));
		return view;
	}

	@Override
	protected OrientationViewController onCreatePortraitViewController(ViewControllerManager controllerManager) {
		BalancePayViewController view = new BalancePayViewController(controllerManager, this);
		view.setLandscape(false);
		view.setActivityLayoutId(ResourceIds.getLayoutId(context, isAmountFixed() ?
			"bdp_paycenter_layout_accountinfo_fix" : "bdp_paycenter_layout_accountinfo_nofix"));
		view.setContentLayoutId(ResourceIds.getLayoutId(context, isAmountFixed() ?
			"bdp_paycenter_paycontent_kucoin_fix" : "bdp_paycenter_paycontent_kucoin_nofix"));
		return view;
	}

	@Override
	protected void onResume(boolean followCreate, Bundle bundle) {
		super.onResume(followCreate, bundle);

		// Only the resume that follows creation runs the check; later resumes skip it.
		if (followCreate) {
			ensureDataOrExit();
		}
	}

	// resets the controller data to null
	@Override
	protected void refreshData() {
		setData(null);
	}

	/**
	 * Converts to cents, rounded: 12.5 gives 1250 and 19.99 gives 1999. With no pay callback set,
	 * the amount is dropped.
	 */
	public void setAmount(float amount) {
		if (payCallback != null) {
			payCallback.onMoneySelected(AmountFormatter.toAmount(amount));
		}
	}

	/**
	 * Dereferences payInfo, so setPayInfo must come before any caller of this.
	 */
	public boolean isAmountFixed() {
		return payInfo.isAmountFixed();
	}

	public String getGoodsName() {
		return payInfo.getGoodsName();
	}

	public String getAmountText() {
		return AmountFormatter.formatAmount(payInfo.getAmount());
	}

	/**
	 * An invalid account type or missing pay info shows the data error tip and presses back;
	 * otherwise the data is reset through refreshData.
	 */
	private void ensureDataOrExit() {
		if (!isAccountTypeValid()) {
			DialogUtils.showDataErrorTip(getActivity());
			getViewControllerManager().onBackPressed();
		} else {
			refreshData();
		}
	}

	public void setBalance(BalanceInfo balance) {
		this.balance = balance;
	}

	/**
	 * The text is the formatted balance followed by the coin unit string from resources.
	 */
	public void showCoinUnit(TextView textView) {
		String kb = null;
		kb = getBalanceText() + ResourceHelper.getString(getContext(), "bdp_paycenter_coin_unit");
		if (kb != null) {
			textView.setText(kb);
		}
	}

	public boolean isEnoughBalance() {
		return AmountFormatter.isBalanceEnough(balance, payInfo.getAmount());
	}

	public String getBalanceFormatted() {
		return AmountFormatter.formatBalance(AmountFormatter.balanceAfterPay(balance, payInfo.getAmount()));
	}

	/**
	 * The typed value is converted with the same toAmount that setAmount uses and compared with a
	 * strict greater-than, so an amount equal to the balance is allowed.
	 */
	public boolean isAmountExceedBalance(float amount) {
		return AmountFormatter.toAmount(amount) > AmountFormatter.getBalance(balance);
	}

	public String getBalanceText() {
		return AmountFormatter.formatAmount(AmountFormatter.getBalance(balance));
	}

	/**
	 * Maps the account type to a localized name. Any other value, including the default 0, gives
	 * an empty string.
	 */
	public String getAccountTypeName() {
		switch (accountType) {
			case TYPE_91_BEAN:
				return ResourceHelper.getString(getContext(), "bdp_paycenter_91_bean");
			case TYPE_KU_COIN:
				return ResourceHelper.getString(getContext(), "bdp_paycenter_ku_coin");
			default:
				return "";
		}
	}

	/**
	 * The format arguments go in this order: account type name, exchange ratio, goods name.
	 */
	public String getExchangeRatioText() {
		return String.format(ResourceHelper.getString(getContext(), "bdp_paycenter_exchange_ratio_unit"), getAccountTypeName(),
				Integer.valueOf(payInfo.getRatio()), payInfo.getGoodsName());
	}

	public String getAccountName() {
		return accountName;
	}

	public void setPayCallback(MoneySelectListener callback) {
		payCallback = callback;
	}

	/**
	 * An inner class that reads the outer loadingDialog, so it resizes the dialog only while it
	 * exists and is showing.
	 */
	class DialogCallback implements PayCenterViewController.OrientationListener {
		private DialogCallback() {
		}

		@Override
		public void onOrientationChanged() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.adjustWidth();
			}
		}
	}
}
