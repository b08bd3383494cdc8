/*
 * Looks up string and colour resources by name through ResourceIds and returns a neutral value
 * instead of failing when a name does not resolve.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.paycenter.ResourceIds;

/**
 * String and colour values by resource name.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** "" when no string has that name. */
    public static String getString(Context context, String name) {
        int id = ResourceIds.getStringId(context, name);
        // An id of 0 is never passed to Context.getString; "" comes back instead.
        return id == 0 ? "" : context.getString(id);
    }

    /** 0 when no colour has that name. */
    public static int getColor(Context context, String name) {
        int id = ResourceIds.getColorId(context, name);
        // As with strings, id 0 short-circuits to 0 rather than reaching the resources.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
