/*
 * Shows long toasts through one lazily created instance, cancelling any visible toast first and
 * skipping text equal to the last shown, or any text while the app is in the background. A message
 * handled 1500 ms after each show clears the remembered text so it can show again.
 */
package com.bridetra.platform.download.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class CustomToast {

	private static CustomToast toast = null;
	private Toast showToast = null;
	private String preToast;
	/**
	 * The empty array serves only as the lock object for show.
	 */
	private Boolean[] mLock = new Boolean[0];
	private CustomToast() {
	}

	private Handler handler = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			preToast = "";
		}
	};

	private void show(String text) {
		synchronized (mLock) { //同步代码块 

			// Example: showing "Saved" twice within 1500 ms displays it once.
			if ((null != text && text.equals(preToast)) || !AppUtil.isAppForeground()) {
				//不显示重复的toast
				return;
			}
			toastCancel();
			showToast = Toast.makeText(AppUtil.getApplicationContext(), text, Toast.LENGTH_LONG);
			showToast.show();
			handler.sendEmptyMessageDelayed(0, 1500);
			preToast = text;
		}
	}

	private void toastCancel() {
		if (null != showToast) {
			showToast.cancel();
			showToast = null;
		}
	} 

	public static void showToast(String toast) {
		if (null == CustomToast.toast) {
			CustomToast.toast = new CustomToast();
		}
		CustomToast.toast.show(toast);
	}

	public static void showToast(int res_id) {
		if (null == toast) {
			toast = new CustomToast();
		}
		toast.show(AppUtil.getString(res_id));
	}

	public static void cancel() {
		if (null != toast) {
			toast.toastCancel();
		}
	}
}
