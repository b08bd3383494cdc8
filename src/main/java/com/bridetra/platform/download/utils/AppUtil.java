/*
 * Static holder of the application context for the download code. init must run before the other
 * methods.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;

import com.bridetra.platform.util.Utils;

/**
 * 下载模块持有的应用 Context。
 */
public class AppUtil {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getApplicationContext() {
		return sContext;
	}

	/** 本应用进程是否在前台 */
	public static boolean isAppForeground() {
		// Returns false before init instead of failing.
		return sContext != null && Utils.isAppOnForeground(sContext);
	}

	public static String getString(int resId) {
		// Throws NullPointerException if init has not run.
		return sContext.getString(resId);
	}
}
