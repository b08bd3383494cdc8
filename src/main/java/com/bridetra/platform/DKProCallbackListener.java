/*
 * Holds one static listener per SDK event, set by the game through the setters, and passes each
 * event's JSON text to its listener. Setting a listener replaces the previous one, and setting
 * null silences that event.
 */
package com.bridetra.platform;

/**
 * 保存游戏登记的回调，并把结果转给它们
 */
public class DKProCallbackListener {

	private static IDKSDKCallBack mOnInitCompleteListener;
	private static IDKSDKCallBack mOnLoginProcessListener;
	private static IDKSDKCallBack mDKSuspendWindowListener;
	private static IDKSDKCallBack mOnsessionFailedListener;
	private static IDKSDKCallBack mDKSupportForAPIListner;

	public static void setmOnInitCompleteListener(IDKSDKCallBack listener) {
		mOnInitCompleteListener = listener;
	}

	public static void setOnLoginProcessListener(IDKSDKCallBack listener) {
		mOnLoginProcessListener = listener;
	}

	public static void setDKSuspendWindowListener(IDKSDKCallBack listener) {
		mDKSuspendWindowListener = listener;
	}

	public static void setmOnsessionFailedListener(IDKSDKCallBack listener) {
		mOnsessionFailedListener = listener;
	}

	public static void setmDKSupportForAPIListner(IDKSDKCallBack listener) {
		mDKSupportForAPIListner = listener;
	}

	/** 初始化结果 {"init_state":n} */
	public static void onInitComplete(String json) {
		fire(mOnInitCompleteListener, json);
	}

	public static void onLoginProcess(String json) {
		fire(mOnLoginProcessListener, json);
	}

	/** 悬浮窗切换账号 */
	public static void onSuspendWindowChangeUser(String json) {
		fire(mDKSuspendWindowListener, json);
	}

	/** 会话失效 */
	public static void onSessionFailed(String json) {
		fire(mOnsessionFailedListener, json);
	}

	/**
	 * An event with no registered listener is dropped without error.
	 */
	private static void fire(IDKSDKCallBack listener, String json) {
		if (listener != null) {
			listener.onResponse(json);
		}
	}
}
