/*
 * Wraps the settings JSON object by reference and reads one value per key; getJson hands back that
 * same object.
 */
package com.baidu.platformsdk.paycenter;

import org.json.JSONObject;

/**
 * The server's basic settings: one string value per key.
 */
public class BasicConfig {

    private final JSONObject json;

    public BasicConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * Null when the key is absent.
     */
    public String getValue(String key) {
        // A number or boolean stored under the key comes back as its text form.
        return json.optString(key, null);
    }

    public JSONObject getJson() {
        return json;
    }
}
