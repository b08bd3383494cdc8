/*
 * Tells whether a package is installed by asking the package manager for its info; a failed lookup
 * means not installed.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtil {

    private PackageUtil() {
    }

    public static boolean isInstalled(Context context, String pkg) {
        // Null input answers false rather than throwing.
        if (context == null || pkg == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
