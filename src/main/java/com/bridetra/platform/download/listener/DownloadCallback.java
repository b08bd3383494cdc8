/*
 * Callback passed from PackageHelper.download through DownloadManager.enqueue to
 * FutureTaskManager.submit, together with the new row id.
 */
package com.bridetra.platform.download.listener;

/**
 * 下载请求的结果。
 */
public interface DownloadCallback {
	void onResumeDownloadResult(String packageName, boolean status, Integer code);

	void onRestartDownloadResult(String packageName, String downloadPath, boolean status, Integer code);

	/** 下载结束时调用：status 为是否成功，filename 为本地文件路径，code 为 0 或错误码 */
	void onDownloadResult(String downloadUrl, boolean status, long lastMod, String filename, Integer code);
}
