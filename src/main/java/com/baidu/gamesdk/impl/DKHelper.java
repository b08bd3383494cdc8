/*
 * Wraps DkPlatform in static helpers for the game SDK. initApplication must run first; init then
 * builds the platform settings and passes DkPlatform a DKInitCallback, which on success
 * initializes BDPHelper and starts session-invalid syncing in SDKContext. After login,
 * refreshSuspendWindow requests float window data through RetryShowSuspendWindonwCallback, which
 * may hand the outcome to ShowSuspendWindonwCallback and then to the caller's IResponse. Platform
 * callbacks carry JSON strings whose integer state fields become IResponse result codes: 0 for
 * success and negative codes for failure. DKSessionController lets SDKContext register for session
 * failures reported by the platform and react to them.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.bridetra.platform.DkExitListener;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.view.RequestInterface;

import org.json.JSONObject;

public class DKHelper {
	private DKHelper() {

	}

	/**
	 * Builds online-game platform settings. The Constant app id and key are used only when both
	 * are non-empty; otherwise the numeric app id from setting is turned into a string and paired
	 * with that setting's app key, so the id and key never come from different sources.
	 */
	private static DkPlatformSettings newPlatformSettings(BDGameSDKSetting setting) {
		DkPlatformSettings settings = new DkPlatformSettings();
		settings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);

		// 优先使用旧的多酷 appid 和 appKey
		if (!TextUtils.isEmpty(Constant.oldDKAppid) && !TextUtils.isEmpty(Constant.oldDKAppkey)) {
			settings.setAppid(Constant.oldDKAppid);
			settings.setAppkey(Constant.oldDKAppkey);
		} else {
			settings.setAppid(String.valueOf(setting.getAppID()));
			settings.setAppkey(setting.getAppKey());
		}

		BDGameSDKSetting.Orientation orientation = setting.getOrientation();
		// Only PORTRAIT maps to portrait; every other orientation value falls through to
		// landscape.
		switch (orientation) {
		case PORTRAIT:
			settings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);  // 游戏支持的横竖屏 悬浮窗展示方式
			break;

		default:
			settings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}

		return settings;
	}

	/**
	 * Turns the platform's init result into calls on the caller's IResponse<Void>. The context,
	 * setting and cpResponser are fixed at construction, and cpResponser may be null, in which
	 * case results are dropped.
	 */
	static class DKInitCallback extends IDKSDKCallBack {
		public static DKInitCallback newInstance(
				Context context, BDGameSDKSetting setting, IResponse<Void> responser) {

			return new DKInitCallback(context, setting, responser);
		}

		private DKInitCallback(Context context, BDGameSDKSetting setting,
				IResponse<Void> responser) {
			this.setting = setting;
			this.cpResponser = responser;
			this.context = context;
		}

		private Context context;
		private BDGameSDKSetting setting;
		private IResponse<Void> cpResponser;

		/**
		 * Starts session-invalid syncing before telling the caller, so session listeners are
		 * already registered when the caller receives code 0.
		 */
		private void applySuccess() {
			SDKContext.getInstance().synSessionInvalidNotification();

			if (cpResponser != null) {
				cpResponser.onResponse(
						0,
						StringUtils.get(context, "bd_game_init_success"),
						null);
			}
		}

		/**
		 * Reports code -10 with the localized init-failure text, both for data that cannot be
		 * parsed and for any init_state other than 1.
		 */
		private void applyFail() {
			if (cpResponser != null) {
				cpResponser.onResponse(
						-10,
						StringUtils.get(context, "bd_game_init_fail"),
						null);
			}
		}

		private void initBDPSDK() {
			BDPHelper.init(context, setting);
			// The cast needs context to be an Activity; init always passes its Activity here.
			RequestInterface.requestOtherData((Activity) context);
		}

		@Override
		public void onResponse(String resultData) {
			// Example: {"init_state":1} runs initBDPSDK and then applySuccess, while
			// {"init_state":0}, a missing key or non-JSON text all end in applyFail. BDPHelper is
			// initialized before success is reported, so it is ready when the caller's callback
			// runs.
			int initResult = 0;
			try {
				JSONObject jObject = new JSONObject(resultData);
				initResult = jObject.getInt("init_state");
			} catch (Exception e) {
				applyFail();
				return;
			}

			switch (initResult) {
			case 1:
				initBDPSDK();
				applySuccess();
				break;
			default:
				applyFail();
				break;
			}
		}
	}

	public static void initApplication(Application application) {
		DkPlatform.initApplication(application);
	}

	/**
	 * DK sdk init
	 *
	 * @param activity
	 * @param setting
	 * @param responser
	 */
	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> responser) {
		// Logs the platform version and then starts platform init. The outcome arrives later
		// through DKInitCallback, not as a return value.
		Log.i("DKPlatform", "Version: " + DkPlatform.getVersion());
		DkPlatform.init(activity, newPlatformSettings(setting),
				DKInitCallback.newInstance(activity, setting, responser));
	}

	static class OnChangeAccountCallback extends IDKSDKCallBack {

		private Context context;
		private IResponse<Void> cpChangeAccountResponser;

		private OnChangeAccountCallback(Context context, IResponse<Void> changeAccountResponser) {
			this.context = context;
			this.cpChangeAccountResponser = changeAccountResponser;
		}

		public static OnChangeAccountCallback newInstance(Context context, IResponse<Void> changeAccountResponser) {
			return new OnChangeAccountCallback(context, changeAccountResponser);
		}

		@Override
		public void onResponse(String resultData) {
			// A parse failure is only printed, and the event is dropped without telling the
			// caller. State_code 2005 is the only value acted on; any other value is logged as an
			// error.
			int result = 0;
			try {
				JSONObject jObject = new JSONObject(resultData);
				result = jObject.getInt("state_code");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (result == 2005) {
				// The account change goes through BDPHelper as REASON_CHANGE_ACCOUNT.
				BDPHelper.changeAccount(context, BDPHelper.REASON_CHANGE_ACCOUNT, cpChangeAccountResponser);
			} else {
				Log.e("dk sdk", "IDKSDKCallBack response code is : " + result);
			}
		}
	}

	/**
	 * Installs an OnChangeAccountCallback as the suspend-window callback, so a platform account
	 * switch is routed to BDPHelper.changeAccount with the given responder.
	 */
	public static void setSuspendWindowCallback(Context context, IResponse<Void> changeAccountResponser) {
		setSuspendWindowCallback(OnChangeAccountCallback.newInstance(context, changeAccountResponser));
	}

	public static void setSuspendWindowCallback(IDKSDKCallBack callback) {
		DkPlatform.setDKSuspendWindowCallBack(callback);
	}

	/**
	 * DK sdk 显示悬浮窗的回调接口
	 */
	public static class ShowSuspendWindonwCallback
			implements
				IResponse<Void> {

		/**
		 * There are two modes. After a normal login, a failure forces BDPHelper.logout and reports
		 * -21 to the responder; on the upgrade path a failure neither logs out nor has a responder
		 * to notify.
		 */
		public static IResponse<Void> newInstanceMustLogoutWhenFail(Context context,
				IResponse<Void> responser) {
			return new ShowSuspendWindonwCallback(context, true, responser);
		}

		public static IResponse<Void> newInstanceDontLogoutWhenFail(Context context) {
			return new ShowSuspendWindonwCallback(context, false, null);
		}

		private ShowSuspendWindonwCallback(Context context, boolean foreLogoutWhenFail,
				IResponse<Void> responser) {
			cpResponser = responser;
			this.context = context;
			this.foreLogoutWhenFail = foreLogoutWhenFail;
		}

		private void applyFail(String msg) {
			if (foreLogoutWhenFail)
				BDPHelper.logout(context);
			if (cpResponser != null) {
				cpResponser.onResponse(-21, msg, null);
			}
		}

		private void applySuccess() {
			BDPHelper.showWelcomeUser(context);

			if (cpResponser != null) {
				cpResponser.onResponse(
						0,
						StringUtils.get(context, "bd_game_login_success"),
						null);
			}
		}

		private Context context;
		private IResponse<Void> cpResponser;
		private boolean foreLogoutWhenFail = true;

		@Override
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
			if (0 == resultCode) {
				applySuccess();
			} else {
				applyFail(resultDesc);
			}
		}

	}

	public static void closeFloatWindow() {
		DkPlatform.closeFloatWindow();
	}

	/**
	 * When login depends on the platform, success is reported only after the float window data
	 * arrives, passing through the retry callback and then ShowSuspendWindonwCallback, and a
	 * failure logs the user out. Otherwise the request is sent without a callback, and the welcome
	 * plus code 0 are delivered at once without waiting for it.
	 */
	public static void showSuspendWindowAfterLogin(Context context,
			IResponse<Void> responser) {
		if (BDPHelper.isLoginRelayOnDKSDK(context)) {
			Log.i("Login", "synchronous load SuspendWindonw");
			refreshSuspendWindow(context,
					ShowSuspendWindonwCallback.newInstanceMustLogoutWhenFail(context, responser));
		} else {
			Log.i("Login", "asynchronous load SuspendWindonw");
			refreshSuspendWindow(context, null);
			BDPHelper.showWelcomeUser(context);
			if (responser != null) {
				responser.onResponse(
						0,
						StringUtils.get(context, "bd_game_login_success"),
						null);
			}
		}
	}

	/**
	 * Uses the same split as after login, but no caller is notified and a failed refresh never
	 * logs out.
	 */
	public static void showSuspendWindowAfterGuest2Fullmember(
			Context context) {
		if (BDPHelper.isLoginRelayOnDKSDK(context)) {
			refreshSuspendWindow(context,
					ShowSuspendWindonwCallback.newInstanceDontLogoutWhenFail(context));
		} else {
			refreshSuspendWindow(context, null);
			BDPHelper.showWelcomeUser(context);
		}
	}

	/**
	 * 刷新悬浮窗接口
	 *
	 * @param context
	 * @param response
	 */
	public static void refreshSuspendWindow(Context context, IResponse<Void> response) {
		// Each call creates a fresh retry callback, so retryIndex starts at 0 for every refresh.
		DkPlatform.getFloatWindowData(RetryShowSuspendWindonwCallback.newInstance(context, response));
	}

	/**
	 * Receives float window data results, may repeat a failed request on the same instance while
	 * canRetry allows, and forwards the final outcome to response when one is present.
	 */
	static class RetryShowSuspendWindonwCallback extends IDKSDKCallBack {

		public static RetryShowSuspendWindonwCallback newInstance(Context context, IResponse<Void> callback) {
			return new RetryShowSuspendWindonwCallback(context, callback);
		}

		private RetryShowSuspendWindonwCallback(Context context, IResponse<Void> callback) {
			this.context = context;
			this.response = callback;
		}

		/**
		 * Example with MAX_RETRY_COUNT 1: the first failure raises retryIndex to 1, and 1 < 1 is
		 * false, so response gets -10 and BDPHelper.onTag is called with 46 without a second
		 * request. When canRetry is true, this same instance is passed again, so it keeps its
		 * count.
		 */
		private void applyFail(String failString) {
			retryIndex ++;
			Log.i("BDGameSDK", "DK ShowSuspendWindonw Fail " + retryIndex);
			if (!canRetry()) {
				if (response != null) {
					response.onResponse(-10, failString, null);
				}
				BDPHelper.onTag(context, 46);
			} else {
				DkPlatform.getFloatWindowData(this);
			}
		}

		/**
		 * No request is repeated when response is null.
		 */
		private boolean canRetry() {
			if (response == null) {
				return false;
			}
			if (retryIndex < MAX_RETRY_COUNT) {
				return true;
			}
			return false;
		}

		private void applySuccess() {
			Log.i("BDGameSDK", "DK ShowSuspendWindonw Success");
			if (response != null) {
				response.onResponse(
						0,
						null,
						null);
			}
		}

		private Context context;
		private IResponse<Void> response;
		private static final int MAX_RETRY_COUNT = 1;
		private int retryIndex = 0;

		@Override
		public void onResponse(String resultData) {
			int result = 0;
			try {
				JSONObject jObject = new JSONObject(resultData);
				result = jObject.getInt("state_code");
			} catch (Exception e) {
				e.printStackTrace();
				applyFail(StringUtils.get(context, "bd_game_login_suspend_window_fail"));
				return;
			}
			// Only state_code 1021 counts as success; data that cannot be parsed and any other
			// code go through applyFail.
			if (result == 1021) {
				applySuccess();
			} else {
				applyFail(StringUtils.get(context, "bd_game_login_suspend_window_fail"));
			}
		}
	}

	/**
	 * 取消悬浮窗回调并关闭悬浮窗
	 */
	public static void destroy(Context context) {
		setSuspendWindowCallback(null);
		// 关闭悬浮窗
		closeFloatWindow();
	}

	/**
	 * 多酷退出接口，显示退出对话框
	 */
	public static void onGameExit(Activity activity,
			DkExitListener dkExitListener) {
		DkPlatform.showExitDialog(activity, dkExitListener);
	}

	/**
	 * 显示悬浮球接口
	 */
	public static void showFloatView(Activity activity) {
		DkPlatform.showFloatView(activity);
	}

	/**
	 * 获取上次登陆的多酷账号信息
	 *
	 * @return 上次登陆的账号信息
	 */
	public static SynLoginUserInfo getDKOldPrivateLoginUserInfo() {
		return DkPlatform.getAutoLoginUserInfo();
	}

	public static void getAnnouncementInfo(Activity activity) {
		DkPlatform.getAnnouncementInfo(activity);
	}

	/**
	 * Adapts the platform's session-failed callback to SessionController. The object itself is the
	 * callback registered by register(true), and it reports state_code 1004 to the listener with
	 * itself as the source, so SessionInvalidSyner can skip resetting it.
	 */
	public static class DKSessionController extends IDKSDKCallBack implements SessionController {
		public DKSessionController(Context context, SessionInvalidListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onResponse(String data) {
			// Data that cannot be parsed and any code other than 1004 are ignored.
			int result = 0;
			try {
				JSONObject jObject = new JSONObject(data);
				result = jObject.getInt("state_code");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (result == 1004 && listener != null) {
				listener.onSessionInvalid(context, this);
			}
		}

		private Context context;
		private SessionInvalidListener listener;

		@Override
		public void resetSession() {
			DkPlatform.resetLoginState();
		}

		@Override
		public void register(boolean reg) {
			if (reg) {
				DkPlatform.setDkSessionFailedCallBack(this);
			} else {
				// Passing null unregisters this controller from the platform.
				DkPlatform.setDkSessionFailedCallBack(null);
			}
		}

		@Override
		public String getName() {
			// This name is appended to the session-invalid message built by SessionInvalidWrapper.
			return "BrideTra";
		}

	}
}
