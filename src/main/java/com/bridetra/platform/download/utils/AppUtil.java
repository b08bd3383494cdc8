package com.bridetra.platform.download.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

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
		if (sContext == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (p.processName.equals(sContext.getPackageName())
					&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static String getString(int resId) {
		return sContext.getString(resId);
	}
}
