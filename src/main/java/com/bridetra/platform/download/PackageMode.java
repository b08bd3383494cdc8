/*
 * Snapshot of one package's download state, used both for rows read from the table and for states
 * rebuilt from broadcasts.
 */
package com.bridetra.platform.download;

/**
 * 一个游戏包的下载状态。
 */
public class PackageMode {
	public static final int STATUS_NONE = 0; // 未下载
	public static final int STATUS_DOWNLOADING = 1; // 下载中
	public static final int STATUS_PAUSED = 2; // 出错或断网而暂停
	public static final int STATUS_PAUSED_BY_USER = 3; // 用户暂停
	public static final int STATUS_DOWNLOADED = 4; // 已下载完
	public static final int STATUS_INSTALLED = 5; // 已安装

	/**
	 * One of the STATUS_* codes; the same numbers are stored in the status column.
	 */
	public int status;
	/**
	 * -1 means the snapshot is not tied to a table row.
	 */
	public long downloadId = -1;
	public long currentBytes;
	public long totalBytes;
	public String packageName;
	public String title;
	public String path; // 本地文件
	public String downloadUrl;
	public int versionCode;

	public PackageMode(int status) {
		this.status = status;
	}
}
