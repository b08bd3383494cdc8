/*
 * Keeps a process-wide list of tag records, each a TagBuilder turned into JSON with the current
 * time; all three methods share the static list under the class lock.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records numbered tags between init and destroy. They are kept in memory and logged; nothing
 * uploads them.
 */
public class TagRecorder {

    private static final String TAG = "TagRecorder";

    private static List<JSONObject> records;

    private TagRecorder() {
    }

    public static synchronized void init(Context context) {
        records = new ArrayList<JSONObject>();
    }

    public static synchronized void onTag(Context context, TagBuilder tag) {
        // Before init or after destroy the list is null, so tags are dropped.
        if (records == null) {
            return;
        }
        JSONObject record = tag.toJson(System.currentTimeMillis());
        records.add(record);
        Log.d(TAG, record.toString());
    }

    public static synchronized void destroy() {
        records = null;
    }
}
