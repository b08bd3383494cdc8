/*
 * Enforces one 500 ms window shared by every caller in the process, since the timestamp is a
 * static field.
 */
package com.baidu.platformsdk.utils;

import android.os.SystemClock;

/**
 * Drops clicks that come too soon after the last allowed one.
 */
public final class ClickThrottle {

    private static final long MIN_INTERVAL = 500L;

    /**
     * Starting at -MIN_INTERVAL lets the first click pass even at elapsed time 0, because 0 -
     * (-500) = 500 is not below 500.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    private ClickThrottle() {
    }

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // With clicks at 1000 and 1300 ms, the second is dropped (300 < 500) and does not move
        // lastClickTime, so a click at 1600 passes.
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
