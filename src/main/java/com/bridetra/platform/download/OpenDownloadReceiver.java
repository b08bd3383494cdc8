/*
 * Handles the click on a finished-download notification. onReceive reads the row id from the
 * intent's data URI and calls install. When the row is missing or not in STATUS_DOWNLOADED, it
 * opens the download manager screen instead. install hands the installer this app's provider URI,
 * which DownloadProvider.openFile serves read only.
 */
package com.bridetra.platform.download;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 点击下载通知：下载完的 apk 交给安装器打开，否则打开下载管理页。
 */
public class OpenDownloadReceiver extends BroadcastReceiver {
	/**
	 * Class name of the activity opened when nothing can be installed; it is started by name.
	 */
	private static final String DOWNLOAD_MANAGER_ACTIVITY = "com.bridetra.platform.ui.DKDownloadManagerActivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}
		// parseId takes the last path segment, for example 12 from .../my_downloads/12.
		if (!install(context, ContentUris.parseId(uri))) {
			Intent list = new Intent();
			list.setClassName(context, DOWNLOAD_MANAGER_ACTIVITY);
			// NEW_TASK is needed because a receiver's context is not an activity.
			list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(list);
		}
	}

	/** 下载完成时经本应用的 provider 地址打开安装器；没下载完返回 false */
	public static boolean install(Context context, long id) {
		PackageMode row = DownloadManager.query(context, id);
		if (row == null || row.status != PackageMode.STATUS_DOWNLOADED) {
			return false;
		}
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(DownloadProvider.getDownloadUri(context, id), "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI through openFile.
		view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(view);
		return true;
	}
}
