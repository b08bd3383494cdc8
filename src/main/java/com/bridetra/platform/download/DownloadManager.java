/*
 * Keeps the downloads table in step with the running transfer tasks. Each public method changes
 * rows through DownloadProvider.getDatabase, then starts, stops or reports a task through
 * FutureTaskManager. Status moves between the PackageMode.STATUS_* codes. Pause and resume act
 * only when the row is in an allowed earlier status, and update checks that status inside the SQL
 * WHERE clause. State changes are announced by passing an ACTION_* name and a PackageMode snapshot
 * to FutureTaskManager.notifyState, and all reads go through one private query that turns cursor
 * rows into PackageMode objects ordered by _id.
 */
package com.bridetra.platform.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridetra.platform.download.listener.DownloadCallback;
import com.bridetra.platform.download.mode.DownloadItemInput;
import com.bridetra.platform.download.work.FutureTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用内下载引擎的入口：下载表里的增、停、续、删。广播动作名由 DKPlatformInternal 按包名设定。
 */
public class DownloadManager {
	/**
	 * These names are built from Constants.PREFIX and are not final, so they can be reassigned at
	 * runtime. Code that copied a value earlier keeps the old one.
	 */
	public static String ACTION_DOWNLOAD_START = Constants.PREFIX + ".intent.action.DOWNLOAD_START";
	public static String ACTION_DOWNLOAD_COMPLETE = Constants.PREFIX + ".intent.action.DOWNLOAD_COMPLETE";
	public static String ACTION_DOWNLOAD_CANCLE = Constants.PREFIX + ".intent.action.DOWNLOAD_CANCLE";
	public static String ACTION_DOWNLOAD_PAUSE = Constants.PREFIX + ".intent.action.DOWNLOAD_PAUSE";
	public static String ACTION_DOWNLOAD_PAUSE_BY_USER = Constants.PREFIX + ".intent.action.DOWNLOAD_PAUSE_BY_USER";
	public static String ACTION_DOWNLOAD_RUNNING = Constants.PREFIX + ".intent.action.DOWNLOAD_RUNNING";
	public static String ACTION_NOTIFICATION_CLICKED = Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
	public static String ACTION_VIEW_DOWNLOADS = Constants.PREFIX + ".intent.action.VIEW_DOWNLOADS";

	/** 下载目录：应用的外部文件目录，没有时用 getFilesDir()，其下 Constants.DEFAULT_DL_SUBDIR */
	public static File getDownloadDir(Context context) {
		// getExternalFilesDir(null) gives null when external storage is not available, so the
		// internal files directory is used instead.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, Constants.DEFAULT_DL_SUBDIR);
		// mkdirs returns false when the directory already exists. The result is ignored and the
		// File is returned either way.
		dir.mkdirs();
		return dir;
	}

	/** 新建一行并开始下载；同一个包原有的下载先删掉 */
	public static long enqueue(Context context, DownloadItemInput input, DownloadCallback callback) {
		// Only one row per package is kept. An earlier row, whatever its status, is removed first,
		// which also stops its task, deletes its file and announces ACTION_DOWNLOAD_CANCLE.
		PackageMode old = queryByPackage(context, input.getPackageName());
		if (old != null) {
			remove(context, old.downloadId);
		}
		// The target is <downloadDir>/<packageName>.apk, for example com.example.game.apk. Any
		// leftover file at that path is deleted so the new row, which starts at 0 current bytes,
		// matches an empty file.
		File file = new File(getDownloadDir(context), input.getPackageName() + ".apk");
		file.delete();
		ContentValues v = new ContentValues();
		v.put(Downloads.Impl.COLUMN_GAME_ID, input.getGameId());
		v.put(Downloads.Impl.COLUMN_URI, input.getDownloadUrl());
		v.put(Downloads.Impl.COLUMN_TITLE, input.getDisplayName());
		v.put(Downloads.Impl.COLUMN_PACKAGE, input.getPackageName());
		v.put(Downloads.Impl.COLUMN_ICON, input.getIconUrl());
		v.put(Downloads.Impl.COLUMN_VERSION, input.getVersion());
		v.put(Downloads.Impl.COLUMN_VERSION_CODE, input.getVersionInt());
		v.put(Downloads.Impl.COLUMN_TOTAL_BYTES, input.getSize());
		v.put(Downloads.Impl.COLUMN_CURRENT_BYTES, 0L);
		v.put(Downloads.Impl.COLUMN_STATUS, PackageMode.STATUS_DOWNLOADING);
		v.put(Downloads.Impl.COLUMN_DATA, file.getAbsolutePath());
		// insert returns the new _id, or -1 when the insert fails. The value is submitted and
		// returned unchanged.
		long id = DownloadProvider.getDatabase(context).insert(DownloadProvider.TABLE, null, v);
		// The task is submitted after the insert because it is keyed by the new row id.
		FutureTaskManager.getInstance().submit(id, callback);
		return id;
	}

	/** 用户暂停：只对下载中或出错暂停的行有效 */
	public static void pause(Context context, long id) {
		// The task is stopped before the status write, whether or not the write succeeds.
		FutureTaskManager.getInstance().stop(id);
		// Example: a row already in STATUS_PAUSED_BY_USER matches neither allowed status, so
		// update changes 0 rows and returns false, and no broadcast is sent.
		if (setStatus(context, id, PackageMode.STATUS_PAUSED_BY_USER,
				PackageMode.STATUS_DOWNLOADING, PackageMode.STATUS_PAUSED)) {
			// The row is read again after the update so the broadcast carries the new status and
			// the current byte count.
			FutureTaskManager.getInstance().notifyState(ACTION_DOWNLOAD_PAUSE_BY_USER, query(context, id));
		}
	}

	/** 继续一个暂停的下载（从已下载的长度续传） */
	public static void resume(Context context, long id) {
		// Only a row in either pause status is switched back. A row that is downloading, finished
		// or absent is left alone, and no task is started for it.
		if (setStatus(context, id, PackageMode.STATUS_DOWNLOADING,
				PackageMode.STATUS_PAUSED, PackageMode.STATUS_PAUSED_BY_USER)) {
			// A resumed task gets a null callback; the callback given to enqueue is not carried
			// over here.
			FutureTaskManager.getInstance().submit(id, null);
		}
	}

	/** 删掉下载：停止任务，删除行与文件 */
	public static void remove(Context context, long id) {
		// The task is stopped first so it is no longer running when its row and file go away. For
		// an unknown id the stop still happens before the early return.
		FutureTaskManager.getInstance().stop(id);
		PackageMode row = query(context, id);
		if (row == null) {
			return;
		}
		DownloadProvider.getDatabase(context).delete(DownloadProvider.TABLE, Downloads.Impl._ID + "=?",
				new String[] { String.valueOf(id) });
		// The path comes from the row read before the delete.
		new File(row.path).delete();
		// The snapshot is marked STATUS_NONE before the broadcast so listeners see the package as
		// no longer downloaded.
		row.status = PackageMode.STATUS_NONE;
		FutureTaskManager.getInstance().notifyState(ACTION_DOWNLOAD_CANCLE, row);
	}

	/**
	 * 改写一行；给出 fromStatus 时只在该行处于其中一个状态时改写。返回是否改到了。
	 */
	public static boolean update(Context context, long id, ContentValues values, int... fromStatus) {
		// Example: id 7 with fromStatus {1, 2} builds "_id=? AND status IN (?,?)" with args ["7",
		// "1", "2"]. With no fromStatus only the id is matched.
		StringBuilder where = new StringBuilder(Downloads.Impl._ID + "=?");
		String[] args = new String[1 + fromStatus.length];
		args[0] = String.valueOf(id);
		if (fromStatus.length > 0) {
			where.append(" AND ").append(Downloads.Impl.COLUMN_STATUS).append(" IN (");
			for (int i = 0; i < fromStatus.length; i++) {
				where.append(i == 0 ? "?" : ",?");
				args[i + 1] = String.valueOf(fromStatus[i]);
			}
			where.append(")");
		}
		// SQLiteDatabase.update returns the number of rows changed, so false means the id is
		// missing or its status was not in the list.
		return DownloadProvider.getDatabase(context).update(DownloadProvider.TABLE, values, where.toString(), args) > 0;
	}

	/**
	 * Writes only the status column, under the same optional status guard as update.
	 */
	private static boolean setStatus(Context context, long id, int status, int... fromStatus) {
		ContentValues v = new ContentValues();
		v.put(Downloads.Impl.COLUMN_STATUS, status);
		return update(context, id, v, fromStatus);
	}

	public static PackageMode query(Context context, long id) {
		// Returns null when no row has this id.
		List<PackageMode> rows = query(context, Downloads.Impl._ID + "=?", String.valueOf(id));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** 该包的下载行，没有时为 null */
	public static PackageMode queryByPackage(Context context, String packageName) {
		// Rows come back in _id order, so if several rows share a package the lowest id wins. A
		// null name becomes the text "null" through String.valueOf.
		List<PackageMode> rows = query(context, Downloads.Impl.COLUMN_PACKAGE + "=?", String.valueOf(packageName));
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static List<PackageMode> queryAll(Context context) {
		// A null selection with no args returns every row.
		return query(context, null);
	}

	private static List<PackageMode> query(Context context, String selection, String... args) {
		List<PackageMode> rows = new ArrayList<PackageMode>();
		Cursor c = DownloadProvider.getDatabase(context).query(DownloadProvider.TABLE, null, selection,
				args.length == 0 ? null : args, null, null, Downloads.Impl._ID);
		try {
			while (c.moveToNext()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
				// and the finally block still closes the cursor. Game id, icon and version string
				// stay in the table and are not copied into PackageMode.
				PackageMode m = new PackageMode(c.getInt(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_STATUS)));
				m.downloadId = c.getLong(c.getColumnIndexOrThrow(Downloads.Impl._ID));
				m.currentBytes = c.getLong(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_CURRENT_BYTES));
				m.totalBytes = c.getLong(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_TOTAL_BYTES));
				m.packageName = c.getString(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_PACKAGE));
				m.title = c.getString(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_TITLE));
				m.path = c.getString(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_DATA));
				m.downloadUrl = c.getString(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_URI));
				m.versionCode = c.getInt(c.getColumnIndexOrThrow(Downloads.Impl.COLUMN_VERSION_CODE));
				rows.add(m);
			}
		} finally {
			c.close();
		}
		return rows;
	}
}
