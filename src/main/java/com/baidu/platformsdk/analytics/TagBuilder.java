/*
 * Collects an id, optional JSON data and an optional result, and turns them into one record when
 * TagRecorder passes in the time.
 */
package com.baidu.platformsdk.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A numbered tag (a UI or flow event) for TagRecorder, with optional data and result.
 */
public class TagBuilder {

    final int id;
    JSONObject data;
    /**
     * A Boolean so that unset (null) leaves the result key out entirely, which differs from false.
     */
    Boolean result;

    TagBuilder(int id) {
        this.id = id;
    }

    public static TagBuilder create(int id) {
        return new TagBuilder(id);
    }

    public TagBuilder withData(JSONObject data) {
        this.data = data;
        return this;
    }

    /**
     * The tag as one JSON record: id, time, and result and data when set.
     */
    JSONObject toJson(long time) {
        // For id 5, time 1000 and result true with no data, the record holds id, time and result
        // and has no data key; a result of false is still written.
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("time", time);
            if (result != null) {
                o.put("result", result.booleanValue());
            }
            if (data != null) {
                o.put("data", data);
            }
        } catch (JSONException e) {
            // keys are plain, values are valid
        }
        return o;
    }
}
