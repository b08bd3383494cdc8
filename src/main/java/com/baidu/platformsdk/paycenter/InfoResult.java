/*
 * Keeps the account server's user-info JSON by reference and returns that same object from
 * getJson.
 */
package com.baidu.platformsdk.paycenter;

import org.json.JSONObject;

/**
 * User info reply of the account server.
 */
public class InfoResult {
    private final JSONObject json;

    public InfoResult(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
