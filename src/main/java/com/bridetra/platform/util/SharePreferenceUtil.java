/*
 * Stores and reads the SDK's settings in one private SharedPreferences file. getInstance makes a
 * new wrapper each time, but every wrapper reaches the same file, so a value written through one
 * can be read through any other. A null Context makes every write do nothing and every read return
 * its default. The two static methods keep real-name data for each account under a prefixed key,
 * plus a counter.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储：所有 Context 共用一个 SharedPreferences 文件。
 */
public class SharePreferenceUtil {

    private static final String PREF_NAME = "dk_platform_pref";
    private static final String KEY_AUTH_VERSION = "dk_authenticate_version";
    private static final String KEY_AUTH_INFO = "dk_authenticate_info_";

    private final SharedPreferences mPrefs;

    private SharePreferenceUtil(Context context) {
        // 没有 Context 时读取返回默认值，写入忽略
        mPrefs = context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtil getInstance(Context context) {
        return new SharePreferenceUtil(context);
    }

    public void saveString(String key, String value) {
        if (mPrefs != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a get that follows sees the new value.
            mPrefs.edit().putString(key, value).apply();
        }
    }

    public String getString(String key) {
        // Missing keys read as "", false or 0, so a stored default cannot be told apart from an
        // absent key.
        return mPrefs == null ? "" : mPrefs.getString(key, "");
    }

    public void saveBoolean(String key, boolean value) {
        if (mPrefs != null) {
            mPrefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key) {
        return mPrefs != null && mPrefs.getBoolean(key, false);
    }

    public void saveLong(String key, long value) {
        if (mPrefs != null) {
            mPrefs.edit().putLong(key, value).apply();
        }
    }

    public long getLong(String key) {
        return mPrefs == null ? 0 : mPrefs.getLong(key, 0);
    }

    public void saveInterger(String key, int value) {
        if (mPrefs != null) {
            mPrefs.edit().putInt(key, value).apply();
        }
    }

    public int getInterger(String key) {
        return mPrefs == null ? 0 : mPrefs.getInt(key, 0);
    }

    public void removeKey(String key) {
        if (mPrefs != null) {
            mPrefs.edit().remove(key).apply();
        }
    }

    /** 实名认证信息的版本号，每保存一次加一 */
    public static int getAuthenticateVersion(Context context) {
        return getInstance(context).getInterger(KEY_AUTH_VERSION);
    }

    /** 保存某个账号的实名认证结果 */
    public static void setAuthenticateInfo(Context context, String oauthId, String json) {
        SharePreferenceUtil util = getInstance(context);
        util.saveString(KEY_AUTH_INFO + oauthId, json);
        // The counter is read and rewritten after the save; for example 3 becomes 4. With a null
        // Context nothing is saved and the version stays 0.
        util.saveInterger(KEY_AUTH_VERSION, util.getInterger(KEY_AUTH_VERSION) + 1);
    }
}
