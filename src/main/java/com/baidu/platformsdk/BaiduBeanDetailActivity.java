/*
 * Shows a transparent, full-window Activity whose blank layout is driven by one
 * ViewControllerManager, started with BeanDetailController and the launching intent's extras. Back
 * presses, activity results and orientation changes are forwarded to that manager. Container
 * padding is set once at creation and again on each configuration change. The forwarding methods
 * rely on onCreate having assigned controllerManager.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.BeanDetailController;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * Full-screen Activity that only shows the BeanDetailController.
 */
@SuppressLint("NewApi")
public class BaiduBeanDetailActivity extends LoginWatchActivity {

	private ViewControllerManager controllerManager;
	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Transparent window background, so only the controller's views are visible.
		this.getWindow().setBackgroundDrawableResource(
				ResourceIds.getDrawableId(getBaseContext(), "bdp_transparent"));
		// setFinishOnTouchOutside exists only from API 11, hence the guard; false keeps a touch
		// outside the window from closing the Activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		// Set a blank layout.
		setContentView(ResourceIds.getLayoutId(BaiduBeanDetailActivity.this,
				"bdp_paycenter_blank"));

		// Get a holder for the Controller views.
		container = (ViewGroup) findViewById(ResourceIds.getId(
				BaiduBeanDetailActivity.this, "bdp_paycenter_main"));

		// Set the Activity's ViewController Manager.
		controllerManager = ViewControllerManager.newInstance(this, container);

		// Null when the intent carries no extras; it is handed to the controller as is.
		Bundle args = getIntent().getExtras();
		// Show the bean detail controller with the intent's extras.
		controllerManager.showNext(new BeanDetailController(controllerManager),
				args);

		// Runs after container is assigned; a DisplayUtils orientation other than 0 or 1 leaves
		// the padding untouched.
		applyPadding();

		// Forces the window to fill the screen in both directions after the content is set.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void applyPadding() {
		int orientation = DisplayUtils.getOrientation(getBaseContext());
		int padding = DisplayUtils.dpToPx(getBaseContext(), 0.0F);

		if (orientation == 1) {
			container.setPadding(padding, padding / 2, padding, padding / 2);
		} else if (orientation == 0) {
			container.setPadding(padding / 2, padding, padding / 2, padding);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int padding = DisplayUtils.dpToPx(getBaseContext(), 0.0F);
		// Landscape uses the same split as orientation 1 in applyPadding, and portrait the split
		// of orientation 0; this reads the new configuration instead of DisplayUtils.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			container.setPadding(padding, padding / 2, padding, padding / 2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			container.setPadding(padding / 2, padding, padding / 2, padding);
		}

		// Controllers are notified only after the padding has been updated.
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public void onBackPressed() {
		// The manager gets the first chance; only when it returns false does the default back
		// handling run.
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the manager, and super is not called.
		controllerManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}
	
}
