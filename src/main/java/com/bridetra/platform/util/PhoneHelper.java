/*
 * Gives device identifiers, the model, the brand and app version strings. Methods without a
 * Context fetch the SDK context from DKPlatformInternal on every call and return "" when it is
 * null. nonNull stops null system values from getting out, so callers get empty text rather than
 * null, except from getVersionName.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.baidu.android.common.util.CommonParam;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.download.utils.DeviceUtil;

/**
 * 设备和应用信息。不带 Context 的方法使用 SDK 的 Context，取不到时返回 ""。
 */
public class PhoneHelper {

    private static Context sdkContext() {
        return DKPlatformInternal.getInstance().getSDKContext();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static String getIMEI() {
        Context context = sdkContext();
        return context == null ? "" : DeviceUtil.getIMEI(context);
    }

    public static String getAndroidId() {
        Context context = sdkContext();
        if (context == null) {
            return "";
        }
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** 设备唯一标识：imei 与 androidid 的 md5 */
    public static String getUdid() {
        // A missing IMEI or Android ID becomes "", so the digest is still computed from whichever
        // part is present. getBytes uses the platform default charset.
        return Md5Tools.toMd5((getIMEI() + getAndroidId()).getBytes(), false);
    }

    /** cuid 的 base64 输出 */
    public static String getCuid(Context context) {
        try {
            String cuid = CommonParam.getCUID(context);
            // A null CUID gives "". Any exception from the lookup or the conversion is caught and
            // also gives "".
            return cuid == null ? "" : TransCuid.trans(cuid.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getAppPackageInfo() {
        Context context = sdkContext();
        if (context == null) {
            return null;
        }
        try {
            // Flag 0 fetches only the basic package fields, which is all that versionName and
            // versionCode need.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 游戏的版本名 */
    public static String getAppVersionName() {
        PackageInfo info = getAppPackageInfo();
        return info == null ? "" : nonNull(info.versionName);
    }

    /** 游戏的版本号 */
    public static String getAppVersionCode() {
        PackageInfo info = getAppPackageInfo();
        // versionCode is the int field, so this returns its decimal text; for example 12 gives
        // "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** 其他应用的版本名，未安装时抛出异常 */
    public static String getVersionName(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        // Unlike the other methods, this uses the caller's context and may return null when the
        // package declares no versionName.
        return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    }

    public static String getSystemModel() {
        return nonNull(Build.MODEL);
    }

    public static String getDeviceBrand() {
        return nonNull(Build.BRAND);
    }
}
