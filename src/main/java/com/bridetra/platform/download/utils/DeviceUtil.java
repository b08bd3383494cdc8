/*
 * Static readers for device and network details. Each wraps its system service call, so a missing
 * permission or service yields an empty string or "none" instead of an exception.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * 设备信息。取不到时返回空串。
 */
public class DeviceUtil {

	/** 外部存储的可用字节数 */
	public static long getUsableSpace() {
		// Not wrapped in try, unlike the other readers; it measures the primary external storage.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, which nonNull turns into an empty string.
			return nonNull(tm.getDeviceId());
		} catch (Exception e) {
			// 没有权限或没有电话模块
			return "";
		}
	}

	/** "wifi"、其他网络的类型名（小写），或没有网络时 "none" */
	public static String getNetworkState(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "none";
			}
			// Example: a connected mobile network whose type name is MOBILE gives "mobile".
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName().toLowerCase();
		} catch (Exception e) {
			return "none";
		}
	}

	public static String getMACAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			// A null WifiInfo or a null address also becomes an empty string.
			return info == null ? "" : nonNull(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/** 运营商名 */
	public static String getProvidersName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nonNull(tm.getNetworkOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
