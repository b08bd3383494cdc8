/*
 * Downloads rows of the download table to local files on a pool of three threads, and resumes from
 * the bytes already on disk with an HTTP Range request. submit starts a job for a row unless one
 * is still queued or running. stop interrupts the job, which checks the interrupt flag between
 * reads. Progress and the final status are written back to the table, and each change goes to the
 * one DownloadListener. The optional DownloadCallback gets one result per job, and the three
 * startup passes scan the table to resubmit, resume or remove rows.
 */
package com.bridetra.platform.download.work;

import android.content.ContentValues;
import android.content.Context;

import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.Downloads;
import com.bridetra.platform.download.PackageMode;
import com.bridetra.platform.download.listener.DownloadCallback;
import com.bridetra.platform.download.utils.AppUtil;
import com.bridetra.platform.download.utils.BroadcaseSender;
import com.bridetra.platform.download.utils.DeviceUtil;
import com.bridetra.platform.download.utils.PackageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 下载任务：在自己的线程池里用 HttpURLConnection 把下载表中的一行取到本地文件，
 * 状态写回表中并交给监听者（PackageHelper 把它们作为广播发出）。
 */
public class FutureTaskManager {

	/** 下载状态变化；action 为 BroadcaseSender.ACTION_DOWNLOAD_* 之一 */
	public interface DownloadListener {
		void onStateChanged(String action, PackageMode mode);
	}

	private static FutureTaskManager sInstance;
	/**
	 * At most three rows download at once. Later submissions wait in the queue, and their futures
	 * are not done, so submit also rejects duplicates while they wait.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Keyed by downloadId and guarded by the synchronized methods; a finished entry stays until
	 * the next submit or stop for that id replaces or removes it.
	 */
	private final Map<Long, Future<?>> mTasks = new HashMap<Long, Future<?>>();
	private volatile DownloadListener mListener;

	public static synchronized FutureTaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new FutureTaskManager();
		}
		return sInstance;
	}

	public void setDownloadListener(DownloadListener listener) {
		mListener = listener;
	}

	public void notifyState(String action, PackageMode mode) {
		// The volatile field is read once, so a concurrent setDownloadListener(null) cannot clear
		// it between the check and the call. The listener runs on the calling thread, which for
		// download events is a pool thread.
		DownloadListener l = mListener;
		if (l != null && mode != null) {
			l.onStateChanged(action, mode);
		}
	}

	/** 开始（或续传）一行的下载；该行已在下载时不重复提交 */
	public synchronized void submit(final long id, final DownloadCallback callback) {
		Future<?> running = mTasks.get(id);
		if (running != null && !running.isDone()) {
			return;
		}
		mTasks.put(id, mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				download(id, callback);
			}
		}));
	}

	/** 中断一行正在进行的下载，返回是否有任务被停下 */
	public synchronized boolean stop(long id) {
		Future<?> running = mTasks.remove(id);
		// cancel(true) interrupts a running job and returns false when the id has no entry or its
		// job already finished. The row's status is left as it is.
		return running != null && running.cancel(true);
	}

	/** 启动时：上次没下完（进程退出时仍在下载中）的行重新提交 */
	public synchronized void submitIncompleteIfNecessary() {
		for (PackageMode row : DownloadManager.queryAll(AppUtil.getApplicationContext())) {
			if (row.status == PackageMode.STATUS_DOWNLOADING) {
				submit(row.downloadId, null);
			}
		}
	}

	/** 启动时：因出错暂停的行在有网络时续传，用户暂停的不动 */
	public synchronized void filterPausedIfNecessary() {
		Context context = AppUtil.getApplicationContext();
		// Any state other than "none" counts as online.
		if ("none".equals(DeviceUtil.getNetworkState(context))) {
			return;
		}
		for (PackageMode row : DownloadManager.queryAll(context)) {
			if (row.status == PackageMode.STATUS_PAUSED) {
				DownloadManager.resume(context, row.downloadId);
			}
		}
	}

	/** 启动时：包已经安装了的下载连同文件删掉 */
	public synchronized void filterInstalledIfNecessary() {
		Context context = AppUtil.getApplicationContext();
		for (PackageMode row : DownloadManager.queryAll(context)) {
			if (PackageHelper.isInstalled(context, row.packageName, row.versionCode)) {
				DownloadManager.remove(context, row.downloadId);
			}
		}
	}

	private void download(long id, DownloadCallback callback) {
		Context context = AppUtil.getApplicationContext();
		PackageMode row = DownloadManager.query(context, id);
		// A row that is gone, or no longer downloading when the job starts, is skipped without
		// calling the callback.
		if (row == null || row.status != PackageMode.STATUS_DOWNLOADING) {
			return;
		}
		File file = new File(row.path);
		boolean ok = false;
		boolean stopped = false;
		int code = -1;
		long lastMod = 0;
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			// The length of the partial file is the resume offset; a new file gives 0, so no Range
			// header is sent.
			long done = file.length();
			conn = (HttpURLConnection) new URL(row.downloadUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			code = conn.getResponseCode();
			// A 200 reply sends the whole body, so the offset goes back to 0 and the file is
			// reopened without append. A 206 reply keeps the offset. Any other status, e.g. 404,
			// throws, pauses the row and hands 404 to the callback.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0; // 服务器不续传，从头下
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			int length = conn.getContentLength();
			lastMod = conn.getLastModified();
			row.currentBytes = done;
			// On a 206 reply the content length is what remains: 1000 bytes on disk plus 4000 sent
			// gives totalBytes 5000. An unknown length (-1) keeps the stored total.
			if (length >= 0) {
				row.totalBytes = done + length;
			}
			saveProgress(context, row);
			notifyState(BroadcaseSender.ACTION_DOWNLOAD_START, row);

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buf = new byte[8192];
				long lastReport = System.currentTimeMillis();
				int n;
				// The interrupt flag is sampled before each read and kept in stopped; a normal end
				// of stream leaves it false.
				while (!(stopped = Thread.currentThread().isInterrupted()) && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					row.currentBytes += n;
					long now = System.currentTimeMillis();
					// Table writes and RUNNING events are held to one per 500 ms, so the last
					// bytes are stored only by the completion or pause write.
					if (now - lastReport >= 500) {
						lastReport = now;
						saveProgress(context, row);
						notifyState(BroadcaseSender.ACTION_DOWNLOAD_RUNNING, row);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!stopped) {
				// The counted bytes replace the estimate, so a reply with no length still ends
				// with matching totals.
				row.totalBytes = row.currentBytes;
				ContentValues v = progressValues(row);
				v.put(Downloads.Impl.COLUMN_STATUS, PackageMode.STATUS_DOWNLOADED);
				v.put(Downloads.Impl.COLUMN_LAST_MODIFIED, lastMod);
				// 期间被暂停或删除时不覆盖
				if (DownloadManager.update(context, id, v, PackageMode.STATUS_DOWNLOADING)) {
					ok = true;
					// Code 0 tells the callback the job succeeded. Otherwise the code stays -1 if
					// no response came, or holds the HTTP status.
					code = 0;
					row.status = PackageMode.STATUS_DOWNLOADED;
					notifyState(BroadcaseSender.ACTION_DOWNLOAD_COMPLETE, row);
				}
			}
		} catch (IOException e) {
			ContentValues v = progressValues(row);
			v.put(Downloads.Impl.COLUMN_STATUS, PackageMode.STATUS_PAUSED);
			// An IOException thrown after stop() interrupted the thread leaves the row untouched.
			// Other failures pause the row only while it is still downloading.
			if (!Thread.currentThread().isInterrupted()
					&& DownloadManager.update(context, id, v, PackageMode.STATUS_DOWNLOADING)) {
				row.status = PackageMode.STATUS_PAUSED;
				notifyState(BroadcaseSender.ACTION_DOWNLOAD_PAUSE, row);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached on every path past the status check, so stopped and failed jobs also report,
		// with ok false.
		if (callback != null) {
			callback.onDownloadResult(row.downloadUrl, ok, lastMod, row.path, code);
		}
	}

	private static ContentValues progressValues(PackageMode row) {
		ContentValues v = new ContentValues();
		v.put(Downloads.Impl.COLUMN_CURRENT_BYTES, row.currentBytes);
		v.put(Downloads.Impl.COLUMN_TOTAL_BYTES, row.totalBytes);
		return v;
	}

	/**
	 * Writes the byte counts only; the status column is not touched.
	 */
	private static void saveProgress(Context context, PackageMode row) {
		DownloadManager.update(context, row.downloadId, progressValues(row));
	}
}
