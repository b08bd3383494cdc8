/*
 * Keeps signed-in user records in one SQLite table and reads back the most recent one. A
 * process-wide instance from getInstance owns a UserSqliteHelper. When the helper opens an older
 * schema, it calls upgradeTo. upgradeTo reads the rows with that version's column layout, drops
 * and recreates the table at the current layout, then inserts each row again through
 * addOrUpdateUserInfo. copydbdata turns one cursor row into a UserInfo for a given layout. The
 * public readers open the database, query newest loginmarktime first, and close the helper when
 * done, so each call opens its own connection.
 */
package com.bridetra.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.bean.UserInfo;

import java.util.ArrayList;
import java.util.Date;

public class UserDaoNew {

	private UserSqliteHelper mSqliteHelper = null;

	private static final String[] TABLE_COLUMNS = new String[] { "bduserid",
			"username", "sessionid", "phonenumber", "kubi", "registtype",
			"logouttime", "userstate", "logintype", "loginmarktime",
			"dkuserid", "bduss", "bdptoken", "baidu91userid", "baidu91token",
			"sessionid91", "ramseckey91",
			// reserve data
			"d1", "d2", "d3" };
	/**
	 * Column layout read from a table at schema version 3, which lacks the sessionid91,
	 * ramseckey91 and reserve columns.
	 */
	private static final String[] TABLE_COLUMNS_V20 = new String[] {
			"bduserid", "username", "sessionid", "phonenumber", "kubi",
			"registtype", "logouttime", "userstate", "logintype",
			"loginmarktime", "dkuserid", "bduss", "bdptoken", "baidu91userid",
			"baidu91token" };

	/**
	 * Column layout at schema version 2, where the user id column is userid rather than dkuserid
	 * and there is no bduserid.
	 */
	private static final String[] TABLE_COLUMNS_V10 = new String[] { "userid",
			"username", "sessionid", "phonenumber", "kubi", "registtype",
			"logouttime", "userstate", "logintype", "d1", "d2", "d3",
			"loginmarktime" };
	
	/**
	 * Schema numbers matched against oldVersion in upgradeTo and getAllUserList; the helper opens
	 * version 4, so a database at 2 or 3 is migrated.
	 */
	private static final byte DATABASE_VERSION_V10 = 2;
	private static final byte DATABASE_VERSION_V20 = 3;
	private static final int DATABASE_VERSION_V21 = 4;

	private static final String[] LOGIN_TYPE_COLUMNS = new String[] {
			"logintype", "registtype", "username" };

	private static final String DATABASE_NAME = "dk_user.db";
	private static final String TABLE_NAME = "dk_user";
	/**
	 * Current table layout: _id is the row key, and the two time columns are declared DOUBLE but
	 * are written and read as epoch milliseconds through bindLong and getLong.
	 */
	private static final String CREATE_SQL_V4 = "create table " + TABLE_NAME
			+ "(" + "_id INTEGER PRIMARY KEY," + "bduserid TEXT,"
			+ "username TEXT," + "sessionid TEXT," + "phonenumber TEXT,"
			+ "kubi TEXT," + "registtype INTEGER," + "logouttime DOUBLE,"
			+ "userstate INTEGER," + "logintype INTEGER,"
			+ "loginmarktime DOUBLE," + "dkuserid TEXT," + "bduss TEXT,"
			+ "bdptoken TEXT," + "baidu91userid TEXT," + "baidu91token TEXT,"
			+ "sessionid91 TEXT," + "ramseckey91 TEXT," + "d1 TEXT,"
			+ "d2 TEXT," + "d3 TEXT" + ")";
	/**
	 * Seventeen placeholders, bound in this order by addOrUpdateUserInfo; _id and d1 to d3 are not
	 * listed, so SQLite assigns _id and the reserve columns stay null.
	 */
	private static final String ADD_ONE_USER = "INSERT INTO " + TABLE_NAME
			+ " (" + "bduserid, " + "username, " + "sessionid, "
			+ "phonenumber, " + "kubi, " + "registtype, " + "logouttime, "
			+ "userstate, " + "logintype, " + "loginmarktime, "
			+ "dkuserid, " + "bduss, " + "bdptoken, " + "baidu91userid, "
			+ "baidu91token," + "sessionid91,"
			+ "ramseckey91" + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Columns for the two public queries; isDbEmpty uses them only to count rows.
	 */
	private static final String[] USER_BASE_COLUMN = new String[] { "bduserid",
			"dkuserid", "username", "sessionid", "bduss", "bdptoken",
			"baidu91userid", "baidu91token", "logintype",
			"sessionid91",
			"ramseckey91" };

	/**
	 * Creates the DAO together with its SQLite open helper.
	 * 
	 * @param context
	 */
	public UserDaoNew(Context context) {
		this.context = context;
		this.mSqliteHelper = new UserSqliteHelper(context);
	}

	private static UserDaoNew instance = null;

	/**
	 * Lazily builds one shared DAO on the first call and keeps the application context, so the
	 * instance does not hold a shorter-lived context passed by a caller. Later calls ignore their
	 * argument.
	 */
	public static synchronized UserDaoNew getInstance(Context context) {
		if (null == instance) {
			instance = new UserDaoNew(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Opens dk_user.db at version 4; a fresh install gets the current table directly, and an older
	 * file goes through upgradeTo.
	 */
	public class UserSqliteHelper extends SQLiteOpenHelper {
		public UserSqliteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION_V21);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_SQL_V4);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion > oldVersion) {
				upgradeTo(db, oldVersion, newVersion);
			}
		}
	}

	/**
	 * Old rows must be read before the table is dropped, so they are collected first. Example:
	 * oldVersion 3 reads every row with the version 3 columns, newest login first, then recreates
	 * the table at version 4 and inserts each user again, leaving sessionid91 and ramseckey91
	 * null. Any other oldVersion, such as 1, yields an empty list, so the table comes back empty.
	 */
	private void upgradeTo(SQLiteDatabase db, int oldVersion, int newVersion) {
		ArrayList<UserInfo> userlist = new ArrayList<UserInfo>();
		switch (oldVersion) {
		case DATABASE_VERSION_V10:
			userlist = getAllUserList(db, DATABASE_VERSION_V10);
			break;
		case DATABASE_VERSION_V20:
			userlist = getAllUserList(db, DATABASE_VERSION_V20);
			break;
		default:
			break;
		}
		// Drop and create run in one transaction; a SQLException ends it without marking success
		// and is thrown on to the helper.
		db.beginTransaction();
		try {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL(CREATE_SQL_V4);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw e;
		} finally {
			db.endTransaction();
		}
		
		// Each reinsert opens its own transaction inside addOrUpdateUserInfo, and a failure there
		// is printed and skipped, so one bad row does not stop the rest.
		for (UserInfo user : userlist) {
			addOrUpdateUserInfo(user, db);
		}
	}

	/**
	 * Binds the fields of user into ADD_ONE_USER and inserts one row inside its own transaction;
	 * any exception is printed and swallowed, and the method returns 0 in every case.
	 */
	private synchronized int addOrUpdateUserInfo(UserInfo user, SQLiteDatabase db) {
		int result = 0;
		String dkUserId = user.getmDKUserId();
		String clause = "dkuserid" + "=?";
		try {
			db.beginTransaction();
			db.query(TABLE_NAME, null, clause,
					new String[] { String.valueOf(dkUserId) }, null, null, null);

			SQLiteStatement stmt = db.compileStatement(ADD_ONE_USER);
			DBTools.bindString(stmt, 1, user.getmBDUserId());
			DBTools.bindString(stmt, 2, user.getUserName());
			DBTools.bindString(stmt, 3, user.getSessionid());
			DBTools.bindString(stmt, 4, user.getPhoneNumber());
			DBTools.bindString(stmt, 5, user.getRemainKuBi());
			DBTools.bindLong(stmt, 6, user.getRegistType());
			// A null date is stored as 0 milliseconds, so it reads back later as the epoch rather
			// than null.
			DBTools.bindLong(stmt, 7,
					user.getLogoutTime() != null ? user.getLogoutTime()
							.getTime() : 0);
			DBTools.bindLong(stmt, 8, user.getUserState());
			DBTools.bindLong(stmt, 9, user.getLoginType());
			DBTools.bindLong(stmt, 10,
					user.getLoginMarkTime() != null ? user.getLoginMarkTime()
							.getTime() : 0);
			DBTools.bindString(stmt, 11, user.getmDKUserId()); // dkuserid
			DBTools.bindString(stmt, 12, user.getmBDuss()); // bduss
			DBTools.bindString(stmt, 13, user.getmBDpoken()); // bdptoken
			DBTools.bindString(stmt, 14, user.getmBaidu91Userid()); // baidu91userid
			DBTools.bindString(stmt, 15, user.getmBaidu91Token()); // baidu91token
			
			// A null here leaves the placeholder unbound on this freshly compiled statement, and
			// SQLite inserts an unbound parameter as NULL.
			if(user.getSessionid91()!=null){
				DBTools.bindString(stmt, 16, user.getSessionid91());
			}
			if(user.getRamseckey91()!=null){
				DBTools.bindString(stmt, 17, user.getRamseckey91());
			}
			
			stmt.executeInsert();
			// Reached only when the insert did not throw; otherwise endTransaction rolls the row
			// back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}

		return result;
	}
	
	/**
	 * Reads every row of the old table with the column set of the given version, newest
	 * loginmarktime first, and converts each row through copydbdata. Rows for which copydbdata
	 * returns null are left out, and an unknown version gives an empty list. Any failure is
	 * rethrown as SQLiteException, and the cursor is closed either way.
	 */
	private ArrayList<UserInfo> getAllUserList(SQLiteDatabase db, int version) {
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			switch (version) {
			case DATABASE_VERSION_V10:
				cursor= db.query(
						TABLE_NAME, TABLE_COLUMNS_V10, null, null,
						null, null, "loginmarktime DESC");
				if (cursor != null && cursor.moveToFirst()) {
					do {
						UserInfo item = copydbdata(cursor, DATABASE_VERSION_V10);
						if (item != null) {
							userList.add(item);
						}
					} while (cursor.moveToNext());

				}
				break;
			case DATABASE_VERSION_V20:
				cursor = db.query(TABLE_NAME, TABLE_COLUMNS_V20,
						null, null, null, null, "loginmarktime DESC");
				if (cursor != null && cursor.moveToFirst()) {
					do {
						UserInfo item = copydbdata(cursor, DATABASE_VERSION_V20);
						if (item != null) {
							userList.add(item);
						}
					} while (cursor.moveToNext());

				}
				
				break;
			default:
				break;
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userList;
	}
	
	private Context context;

	/**
	 * Builds a UserInfo from the current cursor row using the column names of the given version.
	 * For version 2 it returns null when the row is not to be migrated; for an unknown version it
	 * returns an empty UserInfo.
	 */
	private UserInfo copydbdata(Cursor cursor, int version) {
		UserInfo result = new UserInfo();

		switch (version) {
		case DATABASE_VERSION_V10:
			// At version 2 the single id column userid is carried over as the dkuserid, and
			// bduserid stays unset.
			result.setmDKUserId(cursor.getString(cursor
					.getColumnIndex("userid"))); // userid

			result.setUserName(cursor.getString(cursor
					.getColumnIndex("username"))); // username

			result.setSessionid(cursor.getString(cursor
					.getColumnIndex("sessionid"))); // sessionid

			result.setPhoneNumber(cursor.getString(cursor
					.getColumnIndex("phonenumber"))); // phonenumber

			result.setRemainKuBi(cursor.getString(cursor
					.getColumnIndex("kubi"))); // kubi

			result.setRegistType(cursor.getInt(cursor
					.getColumnIndex("registtype"))); // registtype

			long logoutTime = cursor
					.getLong(cursor.getColumnIndex("logouttime"));
			result.setLogoutTime(new Date(logoutTime)); // logouttime

			result.setUserState(cursor.getInt(cursor
					.getColumnIndex("userstate"))); // userstate

			// Example: logintype 1 passes through unchanged; only 2 is remapped, and a row with 3
			// returns null, so getAllUserList drops it.
			int logintype = cursor.getInt(cursor.getColumnIndex("logintype"));
			if (logintype == 2) {
				result.setLoginType(UserInfo.USER_LOGINTYPE_BAIDU); // old login type 2 becomes 3
			} else if (logintype == 3) {
				// users of old login type 3 are not migrated
				return null;
			} else {
				result.setLoginType(logintype);
			}
			long loginmarktime = cursor.getLong(cursor.getColumnIndex("loginmarktime"));
			result.setLoginmarktime(new Date(loginmarktime)); // loginmarktime
			break;
		case DATABASE_VERSION_V20:
			result.setmBDUserId(cursor.getString(cursor
					.getColumnIndex("bduserid"))); // bduserid

			result.setUserName(cursor.getString(cursor
					.getColumnIndex("username"))); // username

			result.setSessionid(cursor.getString(cursor
					.getColumnIndex("sessionid"))); // sessionid

			result.setPhoneNumber(cursor.getString(cursor
					.getColumnIndex("phonenumber"))); // phonenumber
			result.setRemainKuBi(cursor.getString(cursor.getColumnIndex("kubi"))); // kubi

			result.setRegistType(cursor.getInt(cursor
					.getColumnIndex("registtype"))); // registtype

			long dLogoutTime;
			dLogoutTime = cursor.getLong(cursor.getColumnIndex("logouttime"));
			result.setLogoutTime(new Date(dLogoutTime)); // logouttime

			result.setUserState(cursor.getInt(cursor.getColumnIndex("userstate"))); // userstate

			// At version 3 login types are copied without remapping, and no row is rejected.
			result.setLoginType(cursor.getInt(cursor.getColumnIndex("logintype"))); // logintype
			// This reuses the variable declared in the version 2 branch, since the whole switch
			// body is one scope; it is assigned here before it is read.
			loginmarktime = cursor.getLong(cursor.getColumnIndex("loginmarktime"));
			result.setLoginmarktime(new Date(loginmarktime)); // loginmarktime
			result.setmDKUserId(cursor.getString(cursor.getColumnIndex("dkuserid"))); // dkuserid
			result.setmBDuss(cursor.getString(cursor.getColumnIndex("bduss"))); // bduss
			result.setmBDpoken(cursor.getString(cursor.getColumnIndex("bdptoken"))); // bdptoken
			result.setmBaidu91Userid(cursor.getString(cursor
					.getColumnIndex("baidu91userid"))); // baidu91userid
			result.setmBaidu91Token(cursor.getString(cursor
					.getColumnIndex("baidu91token"))); // baidu91token
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Returns the user with the latest loginmarktime as a SynLoginUserInfo, or null when the table
	 * has no rows; only the first row of the sorted query is read. Any failure is rethrown as
	 * SQLiteException. The database, cursor and helper are closed whether or not a row was found.
	 */
	public SynLoginUserInfo getLastLoginBaseUserInfo() {
		SynLoginUserInfo info = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mSqliteHelper.getReadableDatabase();
			String orderBy = "loginmarktime DESC"; // sort by loginmarktime;
			cursor = db.query(TABLE_NAME, USER_BASE_COLUMN, null, null, null,
					null, orderBy);

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				
				info = new SynLoginUserInfo();
				info.setBduid(cursor.getString(cursor.getColumnIndex("bduserid")));
				info.setDkuid(cursor.getString(cursor.getColumnIndex("dkuserid")));
				info.setDktoken(cursor.getString(cursor.getColumnIndex("sessionid")));
				info.setUid_91(cursor.getString(cursor.getColumnIndex("baidu91userid")));
				info.setToken_91(cursor.getString(cursor.getColumnIndex("baidu91token")));
				info.setSessionid_91(cursor.getString(cursor.getColumnIndex("sessionid91")));
				info.setRamseckey_91(cursor.getString(cursor.getColumnIndex("ramseckey91")));
				
				info.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				
				int logintype = cursor.getInt(cursor.getColumnIndex("logintype"));
				// Stored values 0 to 3 map to visitor, Bridetra, 91 and Baidu. Any other value leaves
				// the login type unset.
				switch (logintype) {
				case UserInfo.USER_LOGINTYPE_VISITOR:
					info.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_VISITOR);
					break;
				case UserInfo.USER_LOGINTYPE_BRIDETRA:
					info.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BRIDETRA);
					break;
				case UserInfo.USER_LOGINTYPE_91:
					info.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_91);
					break;
				case UserInfo.USER_LOGINTYPE_BAIDU:
					info.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU);
					break;
				default:
					break;
				}
				
				DkBaseUserInfo baseInfo = new DkBaseUserInfo();
				baseInfo.setBduserid(cursor.getString(cursor.getColumnIndex("bduserid")));
				baseInfo.setDkuserid(cursor.getString(cursor.getColumnIndex("dkuserid")));
				baseInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				baseInfo.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
				baseInfo.setBduss(cursor.getString(cursor.getColumnIndex("bduss")));
				baseInfo.setBdptoken(cursor.getString(cursor.getColumnIndex("bdptoken")));
				baseInfo.setBaidu91uid(cursor.getString(cursor.getColumnIndex("baidu91userid")));
				baseInfo.setBaidu91token(cursor.getString(cursor.getColumnIndex("baidu91token")));
				baseInfo.setLoginType(cursor.getInt(cursor.getColumnIndex("logintype")));
				baseInfo.setBaidu91uid(cursor.getString(cursor.getColumnIndex("sessionid91")));
				baseInfo.setBaidu91token(cursor.getString(cursor.getColumnIndex("ramseckey91")));
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			// Runs on every path, including after an exception, so no connection stays open
			// between calls.
			closeConnection();
		}

		return info;
	}
	
	/**
	 * Verify db is empty, if true, then no data in db
	 * @return
	 */
	public boolean isDbEmpty() {
		// The result depends only on the row count: true for zero rows or a null cursor, false
		// otherwise, with failures rethrown as SQLiteException. The sort and the column list do
		// not change it.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mSqliteHelper.getReadableDatabase();
			String orderBy = "loginmarktime DESC"; // sort by loginmarktime;
			cursor = db.query(TABLE_NAME, USER_BASE_COLUMN, null, null, null,
					null, orderBy);

			if (cursor == null || cursor.getCount() == 0) {
				// The finally block still closes the database, cursor and helper before true is
				// returned.
				return true;
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			closeConnection();
		}
		return false;
	}
	
	
	// 关闭库但留着 helper，同一个 DAO 下次还要打开
	private synchronized void closeConnection() {
		// Synchronized on the DAO, the same lock that addOrUpdateUserInfo takes.
		mSqliteHelper.close();
	}
}
