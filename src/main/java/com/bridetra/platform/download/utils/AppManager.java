/*
 * Singleton that reads the game list from the downloads table on every call, with no caching.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;

import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.PackageMode;

import java.util.List;

/**
 * 下载列表中的游戏。
 */
public class AppManager {
	private static AppManager sInstance;
	private final Context mContext;

	private AppManager(Context context) {
		// Only the context from the first getInstance call is kept; contexts passed later are
		// ignored.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized AppManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppManager(context);
		}
		return sInstance;
	}

	/** 下载列表里的游戏数 */
	public int getGameCounts() {
		// Runs a full table query just to count rows.
		return getGames().size();
	}

	public List<PackageMode> getGames() {
		return DownloadManager.queryAll(mContext);
	}
}
