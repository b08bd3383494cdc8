/*
 * Holds the address, action and permission names of the downloads table together with its column
 * names. The non-final static fields start as null, except ACTION_NOTIFICATION_CLICKED, and must
 * be assigned before use. The final column constants in Impl are what DownloadProvider's schema
 * and DownloadManager's queries use.
 */
package com.bridetra.platform.download;

import android.net.Uri;

/**
 * 下载表的地址、动作与权限名（DKPlatformInternal 按包名设定）和列名。
 */
public class Downloads {
	public static String ACTION_DOWNLOAD_COMPLETED;
	/**
	 * Built from Constants.PREFIX when the class loads. PackageHelper uses it as the action of the
	 * notification click intent.
	 */
	public static String ACTION_NOTIFICATION_CLICKED = Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
	public static String PERMISSION_ACCESS;
	public static String PERMISSION_ACCESS_ADVANCED;
	public static String PERMISSION_CACHE;
	public static String PERMISSION_SEND_INTENTS;
	public static Uri CONTENT_URI;

	/**
	 * Impl repeats the outer names and adds more permission names and the columns. Its non-final
	 * fields are also null until assigned.
	 */
	public static class Impl {
		public static String ACTION_DOWNLOAD_COMPLETED;
		public static String ACTION_NOTIFICATION_CLICKED;
		public static String PERMISSION_ACCESS;
		public static String PERMISSION_ACCESS_ADVANCED;
		public static String PERMISSION_ACCESS_ALL;
		public static String PERMISSION_CACHE;
		public static String PERMISSION_CACHE_NON_PURGEABLE;
		public static String PERMISSION_NO_NOTIFICATION;
		public static String PERMISSION_SEND_INTENTS;
		public static Uri CONTENT_URI;
		public static Uri ALL_DOWNLOADS_CONTENT_URI;

		// 表 downloads 的列
		public static final String _ID = "_id";
		public static final String COLUMN_GAME_ID = "game_id";
		public static final String COLUMN_URI = "uri";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_PACKAGE = "package_name";
		public static final String COLUMN_ICON = "icon_url";
		public static final String COLUMN_VERSION = "version";
		public static final String COLUMN_VERSION_CODE = "version_code";
		/**
		 * Both byte counts are stored as INTEGER. total_bytes comes from the size given to
		 * enqueue, and current_bytes starts at 0.
		 */
		public static final String COLUMN_TOTAL_BYTES = "total_bytes";
		public static final String COLUMN_CURRENT_BYTES = "current_bytes";
		public static final String COLUMN_STATUS = "status"; // PackageMode.STATUS_*
		public static final String COLUMN_DATA = "_data"; // 本地文件路径
		public static final String COLUMN_LAST_MODIFIED = "last_modified";
	}
}
