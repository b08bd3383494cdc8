/*
 * Static-only holder; fields are null until set, and no instances can be made.
 */
package com.baidu.gamesdk.impl;

/**
 * Old DK app id and key, set by BDGameSDK.oldDKSdkSetting and read by DKHelper.
 */
public class Constant {
	public static String oldDKAppid;
	public static String oldDKAppkey;

	private Constant() {
	}
}
