/*
 * Process-wide singleton that forwards SDK events to the StatService analytics client. Every event
 * uses the context captured on the first getInstance call.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.tencent.stat.StatService;

/**
 * Event statistics over the analytics client.
 */
public final class StatHelper {

    private static StatHelper instance;

    private final Context context;

    private StatHelper(Context context) {
        this.context = context;
    }

    public static synchronized StatHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps no Activity alive in the static field; the
            // context argument of later calls is ignored.
            Context app = context.getApplicationContext();
            instance = new StatHelper(app != null ? app : context);
        }
        return instance;
    }

    public void recordInit(String channel, String appKey, String sdkVersion) {
        // The init event carries channel, app key and SDK version as its arguments.
        StatService.trackCustomEvent(context, "sdk_init", channel, appKey, sdkVersion);
    }

    public void onEvent(String eventId) {
        StatService.trackCustomEvent(context, eventId);
    }
}
