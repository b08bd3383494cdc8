/*
 * Gives the wall-clock time in milliseconds, which UserSession.isExpired compares with the expiry.
 */
package com.baidu.platformsdk.paycenter;

public class TimeHelper {
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
