/*
 * Display helpers that read the context's current Resources.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * 1 landscape, 0 portrait, -1 when the configuration tells neither.
     */
    public static int getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 0;
        }
        return -1;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
