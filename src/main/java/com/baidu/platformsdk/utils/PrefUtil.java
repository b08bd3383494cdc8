/*
 * Reads integer settings from the application's manifest meta-data bundle. metaData is
 * package-visible and is also used by SystemUtil.getScheme.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the game's settings from the application's meta-data in the manifest.
 */
public final class PrefUtil {

    private PrefUtil() {
    }

    /** A missing key or a value that is no whole number gives def. */
    public static int getInt(Context context, String key, int def) {
        Bundle meta = metaData(context);
        Object value = meta == null ? null : meta.get(key);
        // The manifest parser stores a numeric android:value as an Integer, so this is the usual
        // path.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // A value stored as text, e.g. " 42 ", is trimmed and parsed to 42; "4.2" or "abc" fall
        // back to def.
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and getInt treats that
            // like a missing key.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this branch is only a formal fallback.
            return null;
        }
    }
}
