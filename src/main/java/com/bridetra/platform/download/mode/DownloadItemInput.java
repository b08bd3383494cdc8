/*
 * Plain holder for one download request, read by DownloadManager.enqueue to fill a new table row.
 */
package com.bridetra.platform.download.mode;

/**
 * 一个下载任务的输入。
 */
public class DownloadItemInput {
	private String gameId;
	private String downloadUrl;
	private String displayName;
	/**
	 * Also names the local file <packageName>.apk and decides which earlier row enqueue removes,
	 * so two requests for one package replace each other.
	 */
	private String packageName;
	private String iconUrl;
	private String version;
	/**
	 * Stored in the version_code column.
	 */
	private int versionInt;
	/**
	 * Expected size in bytes, stored as total_bytes before any data arrives.
	 */
	private long size;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionInt() {
		return versionInt;
	}

	public void setVersionInt(int versionInt) {
		this.versionInt = versionInt;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
