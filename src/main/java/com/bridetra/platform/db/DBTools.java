/*
 * Static helpers that bind values to a SQLiteStatement at a 1-based parameter index.
 */
package com.bridetra.platform.db;

import android.database.sqlite.SQLiteStatement;

/**
 * SQLiteStatement 绑定参数；null 字符串绑定为 NULL
 */
public class DBTools {

	public static void bindString(SQLiteStatement stmt, int index, String value) {
		// Null is bound as SQL NULL because SQLiteStatement.bindString does not accept a null
		// value.
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, value);
		}
	}

	public static void bindLong(SQLiteStatement stmt, int index, long value) {
		stmt.bindLong(index, value);
	}
}
