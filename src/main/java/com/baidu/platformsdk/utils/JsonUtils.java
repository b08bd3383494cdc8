/*
 * Every typed getter goes through the private get and then checks the value's type, returning null
 * on a mismatch rather than throwing or falling back to a default.
 */
package com.baidu.platformsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads: a null object, a missing key or a JSON null all give null.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    private static Object get(JSONObject json, String key) {
        // isNull is true both for an absent key and for JSONObject.NULL, so both give null here.
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        return json.opt(key);
    }

    public static String getString(JSONObject json, String key) {
        Object value = get(json, key);
        // Any non-null value is turned into text. For example, the number 5 gives "5", and a
        // nested object gives its JSON text.
        return value == null ? null : value.toString();
    }

    /** Numbers given as text are parsed; text that is no number gives null. */
    public static Number getNumber(JSONObject json, String key) {
        Object value = get(json, key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // Integer text is tried first, so "42" gives a Long while "4.5" falls through to
                // Double. Surrounding spaces are trimmed before either parse.
                return Long.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf(((String) value).trim());
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        // Values of other types, such as a Boolean, give null.
        return null;
    }

    public static JSONArray getArray(JSONObject json, String key) {
        Object value = get(json, key);
        // A value of the wrong type gives null rather than a conversion.
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public static JSONObject getObject(JSONObject json, String key) {
        Object value = get(json, key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
