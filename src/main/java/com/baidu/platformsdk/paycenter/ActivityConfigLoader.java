/*
 * Loads pay-center activity configuration along two separate paths. fetchConfig runs a background
 * task that requests the config for the current session user and writes a successful, non-null
 * response into a named cache. loadActivities runs a task that reads that cache and hands a parsed
 * ActivityList to the caller. Both tasks go through the inherited execute method and share state
 * only through the cache entry, so loading returns whatever the last successful fetch stored.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

import org.json.JSONObject;

public class ActivityConfigLoader extends AsyncLoader {

    /**
     * Cache key used for both writing and reading, which is what links the fetch path to the load
     * path.
     */
    private static final String CONFIG_NAME = "bdp_activity_config";

    class CachedConfigTask implements Runnable {

        private ICallback<ActivityList> callback;
        private Context context;

        CachedConfigTask(Context context, ICallback<ActivityList> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            JSONObject cachedConfig = readCachedConfig(context);
            // With nothing cached, the callback still fires with code 0 but a null list, so
            // callers must null-check the result even on success.
            if (cachedConfig == null) {
                callback.onCallback(0, null, null);
            } else {
                deliverConfig(cachedConfig, context, callback);
            }
        }
    }

    class RemoteConfigTask implements Runnable {

        private Context context;

        RemoteConfigTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            fetchRemote();
        }

        private void fetchRemote() {

            String uid = SessionStore.getInstance().getUid();

            final ActivityRequest request = ActivityRequest.create(context, uid);
            HttpClient.getInstance().send(request, new ICallback<JSONObject>() {
                @Override
                public void onCallback(int code, String msg, JSONObject data) {

                    // A failed or empty response leaves the previously cached config in place
                    // rather than clearing it.
                    if (code != 0 || data == null) {
                        return;
                    }

                    saveConfig(context, data);
                }
            });
        }
    }

    public void fetchConfig(Context context) {
        execute(new RemoteConfigTask(context));
    }

    public void loadActivities(Context context, ICallback<ActivityList> callback) {
        execute(new CachedConfigTask(context, callback));
    }

    private void deliverConfig(JSONObject cachedConfig, Context context,
                               ICallback<ActivityList> callback) {
        ActivityList activities = new ActivityList();
        activities.parse(cachedConfig);
        callback.onCallback(0, null, activities);
    }

    private boolean saveConfig(Context context, JSONObject data) {
        return writeCache(context, data, CONFIG_NAME);
    }

    private JSONObject readCachedConfig(Context context) {
        return readCache(context, CONFIG_NAME);
    }
}
