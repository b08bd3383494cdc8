/*
 * Shared by config loaders: work is posted to TaskRunner, and JSON results persist as text in one
 * private preferences file. Each key holds exactly one object, and a later save replaces it. The
 * static read and save can be used without a loader instance.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Base of the config loaders: runs work in the background and keeps one cached JSON object per
 * key (in the preferences file "bdp_cache").
 */
public abstract class AsyncLoader {

    private static final String CACHE_NAME = "bdp_cache";

    public void execute(Runnable task) {
        TaskRunner.post(task);
    }

    public void executeTask(Runnable task) {
        execute(task);
    }

    /**
     * Null when nothing is cached under the key or the cached text is not a JSON object.
     */
    public static JSONObject readCache(Context context, String key) {
        // A missing key and unparsable text both give null, so callers treat a broken cache like
        // an empty one.
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveCache(Context context, JSONObject json, String key) {
        // A null object writes nothing, so the earlier value under the key survives.
        if (json == null) {
            return false;
        }
        // commit() writes synchronously and returns whether the write succeeded, so this blocks
        // the calling thread.
        return prefs(context).edit().putString(key, json.toString()).commit();
    }

    public boolean writeCache(Context context, JSONObject json, String key) {
        return saveCache(context, json, key);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }
}
