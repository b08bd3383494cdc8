/*
 * Turns a PackageMode into an intent limited to this app's package and broadcasts it.
 * PackageReceiver reads the same extras back.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.download.Constants;
import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.PackageMode;

/**
 * 发出下载状态广播（只发给本应用）。动作名与 DownloadManager 的相同。
 */
public class BroadcaseSender {
	/**
	 * Copied from DownloadManager when this class is first loaded. A later reassignment of
	 * DownloadManager's fields does not change these copies.
	 */
	public static String ACTION_DOWNLOAD_COMPLETE = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
	public static String ACTION_DOWNLOAD_PAUSE = DownloadManager.ACTION_DOWNLOAD_PAUSE;
	public static String ACTION_DOWNLOAD_PAUSE_BY_USER = DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER;
	public static String ACTION_DOWNLOAD_START = DownloadManager.ACTION_DOWNLOAD_START;
	public static String ACTION_DOWNLOAD_CANCLE = DownloadManager.ACTION_DOWNLOAD_CANCLE;
	public static String ACTION_DOWNLOAD_RUNNING = DownloadManager.ACTION_DOWNLOAD_RUNNING;

	public static void send(Context context, String action, PackageMode mode) {
		Intent intent = new Intent(action);
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(PackageReceiver.EXTRA_PACKAGE, mode.packageName);
		// Only the package, id and byte counts are sent. The status is implied by the action, and
		// title and path are not included.
		intent.putExtra(Constants.DOWNLOAD_ID, mode.downloadId);
		intent.putExtra(PackageReceiver.EXTRA_CURRENT, mode.currentBytes);
		intent.putExtra(PackageReceiver.EXTRA_TOTAL, mode.totalBytes);
		context.sendBroadcast(intent);
	}
}
