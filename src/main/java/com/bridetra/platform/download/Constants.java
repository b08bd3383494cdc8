/*
 * Mutable static strings shared by the download code: a name prefix, five action names, the
 * download subdirectory and the extra name for a download id.
 */
package com.bridetra.platform.download;

/**
 * 下载引擎的常量。DKPlatformInternal.initDownloadConstants 按应用包名改写它们；
 * 引擎读到的几项在那之前也有可用的默认值。
 */
public class Constants {
	/**
	 * DOWNLOAD_ID is built from PREFIX once, when the class loads, so a later change to PREFIX
	 * does not change it.
	 */
	public static String PREFIX = "com.bridetra.platform";
	/**
	 * This and the four action names below stay null until they are assigned.
	 */
	public static String ACTION_RETRY;
	public static String ACTION_REDOWNLOAD;
	public static String ACTION_OPEN;
	public static String ACTION_LIST;
	public static String ACTION_HIDE;
	/** 下载目录，位于应用的外部文件目录（没有时为 getFilesDir()）之下 */
	public static String DEFAULT_DL_SUBDIR = "downloads";
	/** 广播里下载 id 的 extra 名 */
	public static String DOWNLOAD_ID = PREFIX + ".download_id";
}
