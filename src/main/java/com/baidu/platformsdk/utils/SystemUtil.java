/*
 * Keeps small SDK values in a private SharedPreferences file named by PREFS_NAME, and reads the
 * scheme list from manifest meta-data through PrefUtil.metaData. Each getter supplies its own
 * default when its key is absent. Setters use apply: the disk write happens in the background, but
 * later reads in the same process see the new value at once.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * SDK values kept in the SDK's own preferences, and the schemes from the manifest.
 */
public final class SystemUtil {

    private static final String PREFS_NAME = "bdp_sdk_prefs";
    private static final String KEY_PLATFORM_TYPE = "platform_type";
    private static final String KEY_CONFIG_VERSION = "config_version";
    private static final String KEY_ANNOUNCEMENT_TIME = "announcement_time";
    /**
     * Prefix only; the user is appended, giving one key per user, e.g. user "abc" gives
     * "last_prompt_time_abc".
     */
    private static final String KEY_LAST_PROMPT_TIME = "last_prompt_time_";
    private static final String META_SCHEME = "BDPlatformScheme";

    private SystemUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** -1 when none is stored. */
    public static int getSystemPlatformType(Context context) {
        return prefs(context).getInt(KEY_PLATFORM_TYPE, -1);
    }

    /** '#'-separated schemes from the meta-data BDPlatformScheme; null when absent or no context. */
    public static String getScheme(Context context) {
        if (context == null) {
            return null;
        }
        Bundle meta = PrefUtil.metaData(context);
        Object value = meta == null ? null : meta.get(META_SCHEME);
        // toString also covers a scheme the manifest parser stored as a number rather than a
        // String.
        return value == null ? null : value.toString();
    }

    public static String getConfigVersion(Context context) {
        return prefs(context).getString(KEY_CONFIG_VERSION, null);
    }

    public static void setConfigVersion(Context context, String version) {
        // apply returns at once; the value is written to disk in the background.
        prefs(context).edit().putString(KEY_CONFIG_VERSION, version).apply();
    }

    public static long getAnnouncementTime(Context context) {
        // 0 means no announcement time has been saved yet.
        return prefs(context).getLong(KEY_ANNOUNCEMENT_TIME, 0L);
    }

    public static void setAnnouncementTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_ANNOUNCEMENT_TIME, time).apply();
    }

    public static long getLastPromptTime(Context context, String user) {
        // A null user makes the key "last_prompt_time_null", which every null caller shares.
        return prefs(context).getLong(KEY_LAST_PROMPT_TIME + user, 0L);
    }

    public static void saveLastPromptTime(Context context, String user, long time) {
        prefs(context).edit().putLong(KEY_LAST_PROMPT_TIME + user, time).apply();
    }
}
