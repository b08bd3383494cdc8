/*
 * Looks up Android resource ids by name and type at run time. All lookups go through one helper
 * that searches the context's own package, and each public method only fixes the resource type.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Resource ids by name; 0 when the package has no resource of that name and type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name, so callers must check for 0 before, say,
        // inflating a layout. For example, getLayoutId(context, "x") becomes getIdentifier("x",
        // "layout", package).
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getDimenId(Context context, String name) {
        return get(context, name, "dimen");
    }
}
