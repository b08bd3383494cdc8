/*
 * Static entry point for the game. Every call fetches the DKPlatformInternal singleton and
 * delegates to it, and the class keeps no state of its own. Only init does two things, in a fixed
 * order: the controller manager's environment is set up for the activity before
 * DKPlatformInternal.init runs.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.app.Application;

import com.bridetra.platform.bean.SynLoginUserInfo;

/**
 * 平台对外接口：每个方法交给 DKPlatformInternal
 */
public final class DkPlatform {

	private DkPlatform() {
	}

	public static void initApplication(Application application) {
		DKPlatformInternal.getInstance().initApplication(application);
	}

	public static String getVersion() {
		return DKPlatformInternal.getInstance().getVersion();
	}

	public static void init(Activity activity, DkPlatformSettings settings, IDKSDKCallBack callBack) {
		// 先准备 JSON 与网络管理器
		DKPlatformInternal.getInstance().getControllerManager().initEnv(activity);
		DKPlatformInternal.getInstance().init(activity, settings, callBack);
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		DKPlatformInternal.getInstance().setDKSuspendWindowCallBack(callBack);
	}

	public static void closeFloatWindow() {
		DKPlatformInternal.getInstance().closeFloatWindow();
	}

	public static void getFloatWindowData(IDKSDKCallBack callBack) {
		DKPlatformInternal.getInstance().getFloatWindowData(callBack);
	}

	public static void showExitDialog(Activity activity, DkExitListener listener) {
		DKPlatformInternal.getInstance().showExitDialog(activity, listener);
	}

	public static void showFloatView(Activity activity) {
		DKPlatformInternal.getInstance().showFloatView(activity);
	}

	public static SynLoginUserInfo getAutoLoginUserInfo() {
		// A static method on DKPlatformInternal, so no instance is fetched.
		return DKPlatformInternal.getAutoLoginUserInfo();
	}

	public static void getAnnouncementInfo(Activity activity) {
		// The public name differs from the internal one; this forwards to getAnnouncement.
		DKPlatformInternal.getInstance().getAnnouncement(activity);
	}

	public static void resetLoginState() {
		DKPlatformInternal.getInstance().resetLoginState();
	}

	public static void setDkSessionFailedCallBack(IDKSDKCallBack callBack) {
		DKPlatformInternal.getInstance().setDkSessionFailedCallBack(callBack);
	}
}
