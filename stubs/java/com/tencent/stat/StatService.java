/*
 * Stand-in for the analytics client StatService (the analytics client library is not served). Not the real
 * library: written from this SDK's callers. It sends nothing; it records the start and every event in memory,
 * in order, as "start <appKey> <sdkVer>" and "event <id> [args...]".
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatService {

    private static final List<String> sEvents = new ArrayList<String>();
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** Starts the statistics; an empty app key or sdk version is refused. */
    public static void startStatService(Context context, String appKey, String sdkVer) throws MtaSDkException {
        if (context == null && sContext == null) {
            throw new MtaSDkException("no context");
        }
        if (appKey == null || appKey.isEmpty() || sdkVer == null || sdkVer.isEmpty()) {
            throw new MtaSDkException("invalid appkey or sdk version");
        }
        record("start " + appKey + " " + sdkVer);
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        // This stub ignores the context. The real client uses it to store and send the event.
        record("event " + eventId + (args == null || args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    private static void record(String event) {
        synchronized (sEvents) {
            sEvents.add(event);
        }
    }
}
