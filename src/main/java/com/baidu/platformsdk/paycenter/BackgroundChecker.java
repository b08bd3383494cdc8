/*
 * Two static helpers: a check of whether the app's process is in the foreground, and a single
 * restartable timer. Each call to refreshAliveState pushes the next BDPlatformService tick one
 * interval out. Only the latest scheduled tick can fire, because the pending one is removed first.
 * Both the timer and the start of the service run on the main looper.
 */
package com.baidu.platformsdk.paycenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Foreground check and the timer of BDPlatformService's keep-alive tick.
 */
public class BackgroundChecker {

    private static final String ACTION_TICK = "com.baidu.platformsdk.BDPlatformService.tick";
    /**
     * Five minutes in milliseconds.
     */
    private static final long TICK_INTERVAL = 5 * 60 * 1000L;

    /**
     * Bound to the main looper, so the tick runs on the UI thread whichever thread scheduled it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable pendingTick;

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service or process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String name = context.getPackageName(); // the name of the app's main process
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process with exactly the package's name and foreground importance counts;
            // other processes of the app are ignored.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && name.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The session is alive: the next keep-alive tick is due one interval from now.
     */
    public static synchronized void refreshAliveState(Context context) {
        // The application context is held instead of the caller's, so a delayed tick does not keep
        // an Activity alive.
        final Context appContext = context.getApplicationContext();
        // Removing the old tick under the class lock keeps at most one pending, so repeated calls
        // delay the tick rather than stacking ticks.
        if (pendingTick != null) {
            handler.removeCallbacks(pendingTick);
        }
        pendingTick = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_TICK);
                // The explicit class name sends the tick action to the service inside this
                // package.
                intent.setClassName(appContext, "com.baidu.platformsdk.BDPlatformService");
                try {
                    appContext.startService(intent);
                } catch (RuntimeException e) {
                    // not allowed from the background; the next saved session starts it again
                }
            }
        };
        handler.postDelayed(pendingTick, TICK_INTERVAL);
    }
}
