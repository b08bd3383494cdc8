/*
 * Stand-in for the push client's PushManager (the push client library is not served). Not the real library:
 * written from this SDK's callers. Binding succeeds locally: startWork computes the app id, user id and channel
 * id from the api key and the device, and hands them to the app's PushMessageReceiver through an "onBind"
 * broadcast (error 0). setTags answers through an "onSetTags" broadcast: all tags set once bound, all failed
 * (error NOT_BOUND) before. See PushMessageReceiver for the broadcast format.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.common.util.CommonParam;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {

    /** Error code of setTags before startWork has bound. */
    public static final int NOT_BOUND = 10001;

    private static final AtomicInteger sRequests = new AtomicInteger();
    private static String sApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        sApiKey = apiKey;
        String cuid = CommonParam.getCUID(context);
        Intent intent = PushMessageReceiver.eventIntent(context, "bind")
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(PushMessageReceiver.EXTRA_APPID, number(String.valueOf(apiKey)))
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, number(cuid + "|user|" + apiKey))
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, number(cuid + "|channel|" + context.getPackageName()))
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, nextRequestId());
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, List<String> tags) {
        ArrayList<String> list = tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
        boolean bound = sApiKey != null;
        Intent intent = PushMessageReceiver.eventIntent(context, "set_tags")
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, bound ? 0 : NOT_BOUND)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_TAGS, bound ? list : new ArrayList<String>())
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, bound ? new ArrayList<String>() : list)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, nextRequestId());
        context.sendBroadcast(intent);
    }

    private static String nextRequestId() {
        return String.valueOf(System.currentTimeMillis() / 1000) + sRequests.incrementAndGet();
    }

    /** A stable decimal id derived from the text. */
    private static String number(String text) {
        long bits = UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        return String.valueOf(bits & Long.MAX_VALUE);
    }
}
