/*
 * Holds the JSON parameters of an account action request and returns the same object it was given.
 */
package com.baidu.platformsdk.paycenter;

import org.json.JSONObject;

/**
 * Parameters of an account action request.
 */
public class ActionParams {
    private final JSONObject json;

    public ActionParams(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
