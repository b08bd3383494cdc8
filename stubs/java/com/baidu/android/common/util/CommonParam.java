/*
 * Stand-in for the device-id helper CommonParam of an outside client library (not served). Not the real
 * library: written from this SDK's callers. getCUID computes the device id from the device itself: the
 * upper-case MD5 of ANDROID_ID, model and manufacturer.
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CommonParam {

    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "|" + Build.MODEL + "|" + Build.MANUFACTURER;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
