/*
 * Connects callers to the download engine. addDownloadProgressListener routes every engine state
 * change to BroadcaseSender, whose broadcasts PackageReceiver records, and shows a notification
 * when a download completes. queryPackageStatus answers status questions by checking installed
 * packages first, then PackageReceiver's in-memory map, then the downloads table. download starts
 * a transfer through DownloadManager.enqueue using AppUtil's context, so AppUtil.init must have
 * run.
 */
package com.bridetra.platform.download.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.DownloadProvider;
import com.bridetra.platform.download.Downloads;
import com.bridetra.platform.download.OpenDownloadReceiver;
import com.bridetra.platform.download.PackageMode;
import com.bridetra.platform.download.listener.DownloadCallback;
import com.bridetra.platform.download.mode.DownloadItemInput;
import com.bridetra.platform.download.mode.QueryInput;
import com.bridetra.platform.download.work.FutureTaskManager;
import com.bridetra.platform.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * DownloadTasks 与下载引擎之间的桥。
 */
public class PackageHelper {
	private static final String CHANNEL_ID = "dk_download";

	/** 引擎的状态变化作为广播发出；下载完成时另发一条通知，点击后安装 */
	public static void addDownloadProgressListener() {
		FutureTaskManager.getInstance().setDownloadListener(new FutureTaskManager.DownloadListener() {
			@Override
			public void onStateChanged(String action, PackageMode mode) {
				Context context = AppUtil.getApplicationContext();
				BroadcaseSender.send(context, action, mode);
				// The notification is shown only for the complete action, compared with
				// BroadcaseSender's copy of the name.
				if (action.equals(BroadcaseSender.ACTION_DOWNLOAD_COMPLETE)) {
					notifyComplete(context, mode);
				}
			}
		});
	}

	/**
	 * 查询包的状态：已安装、广播记下的状态、下载表里的状态，都没有时为未下载。
	 */
	public static Map<QueryInput, PackageMode> queryPackageStatus(QueryInput input) {
		Context context = AppUtil.getApplicationContext();
		PackageMode mode;
		// Example: a QueryInput with versionCode 118 for a package installed at version 120 yields
		// STATUS_INSTALLED without looking at download state.
		if (isInstalled(context, input.packageName, input.versionCode)) {
			mode = new PackageMode(PackageMode.STATUS_INSTALLED);
		} else {
			// The in-memory record is checked before the table.
			mode = PackageReceiver.getStatus(input.packageName);
			if (mode == null) {
				mode = DownloadManager.queryByPackage(context, input.packageName);
			}
			if (mode == null) {
				mode = new PackageMode(PackageMode.STATUS_NONE);
			}
		}
		// The map holds a single entry keyed by the given input object.
		Map<QueryInput, PackageMode> result = new HashMap<QueryInput, PackageMode>();
		result.put(input, mode);
		return result;
	}

	public static void download(DownloadItemInput input, DownloadCallback callback) {
		DownloadManager.enqueue(AppUtil.getApplicationContext(), input, callback);
	}

	/** 包已安装，且给出 versionCode 时装的版本不低于它 */
	public static boolean isInstalled(Context context, String packageName, int versionCode) {
		if (packageName == null) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// Example: versionCode 120 with version 118 installed returns false. A versionCode of
			// 0 accepts any installed version.
			return versionCode <= 0 || info.versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static void notifyComplete(Context context, PackageMode mode) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from API 26. Creating the same channel id again still leaves one channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(ResourceUtil.getStringId(context, "dk_download_channel")),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// 点击通知时发给 OpenDownloadReceiver（清单中声明，进程不在时也能收到）
		Intent click = new Intent(Downloads.ACTION_NOTIFICATION_CLICKED);
		click.setClass(context, OpenDownloadReceiver.class);
		// The data URI carries the row id that OpenDownloadReceiver parses back.
		click.setDataAndType(DownloadProvider.getDownloadUri(context, mode.downloadId), "vnd.android.cursor.item/download");
		// Using the download id as the request code gives each download its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) mode.downloadId, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(mode.title)
				.setContentText(context.getString(ResourceUtil.getStringId(context, "dk_download_complete")))
				.setContentIntent(pi)
				.setAutoCancel(true);
		// Because the tag and id are the same, a second completion for one row replaces its
		// notification rather than adding another.
		nm.notify(CHANNEL_ID, (int) mode.downloadId, builder.build());
	}
}
