/*
 * Runs the phone-binding flow in a dialog-width window. It reads a BindInfo from the intent, picks
 * the first controller from that user's state, and lets a ViewControllerManager drive the rest. A
 * failure result is stored up front, so any exit without a later setResult reports failure through
 * the CallbackInvoker keys. Back presses, activity results and configuration changes go to the
 * manager.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.AccountController;
import com.baidu.platformsdk.paycenter.BindInfo;
import com.baidu.platformsdk.paycenter.PasswordValidator;
import com.baidu.platformsdk.paycenter.PhoneBindController;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.utils.ScreenSize;

/**
 * BindPhoneActivity是支持用户绑定手机功能的Activity
 */
@SuppressLint("NewApi")
public class BindPhoneActivity extends LoginWatchActivity {

	/**
	 * Intent extra key under which the caller passes the BindInfo Parcelable.
	 */
	public static final String BUNDLE_KEY_USER = "bundle_key_user";
	private ViewControllerManager controllerManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first, so finishing early (missing user, back press) still returns
		// BIND_PHONE_RESULT_CODE_FAIL with the "bdp_fail" text.
		setFailureResult();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		
		// Inflated with no parent, so layout params may be absent; the branch below then creates
		// them.
		View contentView = LayoutInflater.from(this).inflate(
				ResourceIds.getLayoutId(BindPhoneActivity.this, "bdp_blank"),
				null);
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		// Width comes from ScreenSize.getDialogWidth and the height wraps content, whichever
		// branch runs.
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ScreenSize.getDialogWidth(BindPhoneActivity.this),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = ScreenSize.getDialogWidth(BindPhoneActivity.this);
		}
		
		setContentView(contentView, params);
		controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) contentView);
		BindInfo user = getIntent()
				.getParcelableExtra(BUNDLE_KEY_USER);
		
		// Without a user the Activity finishes through the manager, returning the failure result
		// stored above.
		if (user == null) {
			controllerManager.finishActivity();
			return;
		}
		
		Bundle args = getIntent().getExtras();
		
		// Checked in priority order: requiresPhoneBind wins first, then a bound phone plus a
		// password leads to PasswordValidator, and anything else goes to AccountController. For
		// example, a user with a bound phone but no password reaches AccountController.
		if (user.requiresPhoneBind()) {
			controllerManager.showNext(
					new PhoneBindController(controllerManager), args);

		} else if (user.hasBoundPhone() && user.hasPassword()) {
			controllerManager.showNext(
					new PasswordValidator(controllerManager), args);
		} else {
			controllerManager.showNext(
					new AccountController(controllerManager), args);
		}

	}
	
	private void setFailureResult() {
		Intent it = new Intent();
		it.putExtra(
				CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE,
				BDPlatformSDK.BIND_PHONE_RESULT_CODE_FAIL);
		it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC,
				getString(ResourceIds.getStringId(BindPhoneActivity.this,"bdp_fail")));
		// RESULT_OK is sent even for failure; the real outcome travels in the result-code extra
		// that CallbackInvoker reads.
		setResult(RESULT_OK, it);
	}
	
	public void onBackPressed() {
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Results are forwarded only to the manager, without calling super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		controllerManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}

}
