/*
 * Wraps an account-server status reply as the raw JSONObject, unparsed; getJson returns that same
 * object.
 */
package com.baidu.platformsdk.paycenter;

import org.json.JSONObject;

/**
 * Status reply of the account server.
 */
public class StatusResult {
    private final JSONObject json;

    public StatusResult(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
