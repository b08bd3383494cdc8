/*
 * Lazily created singleton. Its onCreate returns a task that copies every downloads row into
 * PackageReceiver's status map.
 */
package com.bridetra.platform.download.utils;

import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.PackageMode;

/**
 * 启动时把下载表里各包的状态读进 PackageReceiver 的状态表。
 */
public class AppCache {
	private static AppCache sInstance;

	public static synchronized AppCache getInstance() {
		if (sInstance == null) {
			sInstance = new AppCache();
		}
		return sInstance;
	}

	/** 后台执行的加载任务 */
	public Runnable onCreate() {
		return new Runnable() {
			@Override
			public void run() {
				// AppUtil.init must have run first. Because of putIfAbsent, states already
				// recorded from broadcasts are kept over the stored rows.
				for (PackageMode row : DownloadManager.queryAll(AppUtil.getApplicationContext())) {
					PackageReceiver.putStatusIfAbsent(row);
				}
			}
		};
	}
}
