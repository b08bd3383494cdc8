/*
 * Owns the SQLite database behind the downloads table and exposes it as a ContentProvider. The
 * engine calls the static getDatabase directly, while outside callers go through content URIs that
 * onCreate registers under AUTHORITY. where turns a matched URI into a selection and limits
 * single-row URIs to their _id. getDownloadUri builds the my_downloads/<id> address that
 * OpenDownloadReceiver and PackageHelper hand out, and openFile serves that address by reading the
 * row through DownloadManager.query. All callers share one helper instance, created on first use.
 */
package com.bridetra.platform.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 下载表 downloads 的 ContentProvider；安装器通过它读取下载完的 apk。
 * 引擎本身直接用 getDatabase 读写同一张表。
 */
public class DownloadProvider extends ContentProvider {
	/**
	 * Null until set. onCreate fills it from the package name when it is still null.
	 */
	public static String AUTHORITY;
	/**
	 * Match codes are 1 for a list and 2 for a single row under my_downloads and download, and 3
	 * for a list and 4 for a single row under all_downloads.
	 */
	public static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static Uri[] BASE_URIS;

	static final String TABLE = "downloads";
	private static final String DB_NAME = "dk_downloads.db";
	/**
	 * Created once under the class lock and kept for the process. It holds the application
	 * context, not the caller's.
	 */
	private static SQLiteOpenHelper sHelper;

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		if (sHelper == null) {
			// Schema version 1. onCreate builds the table the first time the database file is
			// opened.
			sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// Column names come from Downloads.Impl, the same constants DownloadManager
					// reads and writes. Because _id is AUTOINCREMENT, ids of deleted rows are not
					// reused.
					db.execSQL("CREATE TABLE " + TABLE + " (" + Downloads.Impl._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ Downloads.Impl.COLUMN_GAME_ID + " TEXT, " + Downloads.Impl.COLUMN_URI + " TEXT, "
							+ Downloads.Impl.COLUMN_TITLE + " TEXT, " + Downloads.Impl.COLUMN_PACKAGE + " TEXT, "
							+ Downloads.Impl.COLUMN_ICON + " TEXT, " + Downloads.Impl.COLUMN_VERSION + " TEXT, "
							+ Downloads.Impl.COLUMN_VERSION_CODE + " INTEGER, " + Downloads.Impl.COLUMN_TOTAL_BYTES + " INTEGER, "
							+ Downloads.Impl.COLUMN_CURRENT_BYTES + " INTEGER, " + Downloads.Impl.COLUMN_STATUS + " INTEGER, "
							+ Downloads.Impl.COLUMN_DATA + " TEXT, " + Downloads.Impl.COLUMN_LAST_MODIFIED + " INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// Each call returns the helper's open database. Opening happens on the first call and can
		// run onCreate.
		return sHelper.getWritableDatabase();
	}

	/** content://AUTHORITY/my_downloads/id；init 之前 AUTHORITY 取包名 */
	public static Uri getDownloadUri(Context context, long id) {
		String authority = AUTHORITY != null ? AUTHORITY : context.getPackageName();
		return ContentUris.withAppendedId(Uri.parse("content://" + authority + "/my_downloads"), id);
	}

	@Override
	public boolean onCreate() {
		// 本 provider 先于 DKPlatformInternal.init 创建，这里先按包名填上同样的地址表
		if (AUTHORITY == null) {
			AUTHORITY = getContext().getPackageName();
			sURIMatcher.addURI(AUTHORITY, "my_downloads", 1);
			sURIMatcher.addURI(AUTHORITY, "my_downloads/#", 2);
			sURIMatcher.addURI(AUTHORITY, "all_downloads", 3);
			sURIMatcher.addURI(AUTHORITY, "all_downloads/#", 4);
			// download and download/# map to the same codes as my_downloads, so both paths behave
			// the same.
			sURIMatcher.addURI(AUTHORITY, "download", 1);
			sURIMatcher.addURI(AUTHORITY, "download/#", 2);
		}
		// Returning true marks the provider as loaded; the database itself opens lazily on first
		// use.
		return true;
	}

	/** 单行地址时限定为该行 */
	private String where(Uri uri, String selection) {
		// Example: .../my_downloads/5 with selection "status=4" becomes "_id=5 AND (status=4)".
		// The parentheses keep an OR in the caller's selection from escaping the id limit.
		int match = sURIMatcher.match(uri);
		if (match == 2 || match == 4) {
			String byId = Downloads.Impl._ID + "=" + ContentUris.parseId(uri);
			return selection == null ? byId : byId + " AND (" + selection + ")";
		}
		if (match == 1 || match == 3) {
			return selection;
		}
		// Any other URI, including one under a different authority, is rejected.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// selectionArgs are passed through unchanged, so they must match only the placeholders in
		// the caller's own selection, since the id is written inline.
		return getDatabase(getContext()).query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case 1:
		case 3:
			return "vnd.android.cursor.dir/download";
		case 2:
		case 4:
			return "vnd.android.cursor.item/download";
		default:
			// Unknown URIs give null here rather than an exception.
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		long id = getDatabase(getContext()).insert(TABLE, null, values);
		// insert returns -1 on failure, which becomes a null URI.
		return id < 0 ? null : getDownloadUri(getContext(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return getDatabase(getContext()).update(TABLE, values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getDatabase(getContext()).delete(TABLE, where(uri, selection), selectionArgs);
	}

	/** 只读打开已下载完的文件 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The id is taken from the last path segment without matching the URI. parseId throws
		// NumberFormatException if that segment is not a number.
		PackageMode row = DownloadManager.query(getContext(), ContentUris.parseId(uri));
		if (row == null || row.status != PackageMode.STATUS_DOWNLOADED) {
			throw new FileNotFoundException("no finished download for " + uri);
		}
		// The mode argument is ignored and the file is always opened read only. A missing file
		// throws FileNotFoundException.
		return ParcelFileDescriptor.open(new File(row.path), ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
