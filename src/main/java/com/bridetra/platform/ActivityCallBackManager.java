/*
 * Hands out increasing integer ids and maps them to callbacks in a static map guarded by the class
 * lock, so a page started later can find its callback by id.
 */
package com.bridetra.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * 为拉起的 SDK 页面登记回调；编号随 Intent 的 sdk_callback_id 传递
 */
public class ActivityCallBackManager {

	private static final Map<Integer, IDKSDKCallBack> sCallbacks = new HashMap<Integer, IDKSDKCallBack>();
	private static int sNextId = 1;

	/** 回调可以为 null，仍返回编号 */
	public static synchronized int addCallback(IDKSDKCallBack callBack) {
		// Ids start at 1 and are never reused. Registering null and then a callback returns 1 and
		// then 2, and getCallback(1) gives null.
		int id = sNextId++;
		if (callBack != null) {
			sCallbacks.put(id, callBack);
		}
		return id;
	}

	/** 按编号取回调，没有则为 null */
	public static synchronized IDKSDKCallBack getCallback(int id) {
		return sCallbacks.get(id);
	}
}
