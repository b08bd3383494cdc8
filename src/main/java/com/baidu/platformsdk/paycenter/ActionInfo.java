/*
 * Wraps action text in a type that can be passed around and written back out by toString exactly
 * as it was received. Every factory goes through the private constructor. Empty text or null JSON
 * gives null rather than an empty wrapper.
 */
package com.baidu.platformsdk.paycenter;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An action blob from the server (merchant, activity, voucher or kudian action). It is kept as
 * given, since pay requests hand it back unchanged.
 */
public class ActionInfo {

    private final String raw;

    private ActionInfo(String raw) {
        this.raw = raw;
    }

    /**
     * Null for empty text.
     */
    public static ActionInfo parse(String text) {
        return TextUtils.isEmpty(text) ? null : new ActionInfo(text);
    }

    public static ActionInfo parse(JSONObject json) {
        // A JSON object is kept as its serialized text, so toString returns JSON text again.
        return json == null ? null : new ActionInfo(json.toString());
    }

    public static ActionInfo parseVoucher(String text) {
        // Voucher and kudian text get no special handling and parse like any other action.
        return parse(text);
    }

    public static ActionInfo parseKudian(String text) {
        return parse(text);
    }

    @Override
    public String toString() {
        return raw;
    }
}
