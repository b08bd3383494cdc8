/*
 * Keeps an in-memory map from package name to the latest PackageMode. It is filled from two
 * sources: the download state broadcasts handled in onReceive, and the table rows AppCache loads
 * at startup. PackageHelper.queryPackageStatus reads the map before the table.
 */
package com.bridetra.platform.download.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.download.Constants;
import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.PackageMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收下载状态广播，按包名记下每个包的当前状态。
 */
public class PackageReceiver extends BroadcastReceiver {
	public static final String EXTRA_PACKAGE = "package_name";
	public static final String EXTRA_CURRENT = "current_bytes";
	public static final String EXTRA_TOTAL = "total_bytes";

	/**
	 * A concurrent map, because AppCache's background task writes to it as well as onReceive.
	 */
	private static final Map<String, PackageMode> sStatus = new ConcurrentHashMap<String, PackageMode>();

	/** 该包最近的状态，没有记录时为 null */
	public static PackageMode getStatus(String packageName) {
		// ConcurrentHashMap rejects null keys, so a null name returns null directly.
		return packageName == null ? null : sStatus.get(packageName);
	}

	static void putStatusIfAbsent(PackageMode mode) {
		if (mode.packageName != null) {
			// Rows without a package name are skipped for the same reason.
			sStatus.putIfAbsent(mode.packageName, mode);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packageName = intent.getStringExtra(EXTRA_PACKAGE);
		// Broadcasts without an action or a package extra are ignored.
		if (action == null || packageName == null) {
			return;
		}
		int status;
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_START) || action.equals(DownloadManager.ACTION_DOWNLOAD_RUNNING)) {
			status = PackageMode.STATUS_DOWNLOADING;
		} else if (action.equals(DownloadManager.ACTION_DOWNLOAD_PAUSE)) {
			status = PackageMode.STATUS_PAUSED;
		} else if (action.equals(DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER)) {
			status = PackageMode.STATUS_PAUSED_BY_USER;
		} else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			status = PackageMode.STATUS_DOWNLOADED;
		} else if (action.equals(DownloadManager.ACTION_DOWNLOAD_CANCLE)) {
			// A cancel drops the entry, so queries fall back to the table or to STATUS_NONE.
			sStatus.remove(packageName);
			return;
		} else {
			return;
		}
		// Built only from the extras: title, path and url stay null, and the id defaults to -1
		// when absent.
		PackageMode mode = new PackageMode(status);
		mode.packageName = packageName;
		mode.downloadId = intent.getLongExtra(Constants.DOWNLOAD_ID, -1);
		mode.currentBytes = intent.getLongExtra(EXTRA_CURRENT, 0);
		mode.totalBytes = intent.getLongExtra(EXTRA_TOTAL, 0);
		sStatus.put(packageName, mode);
	}
}
