/*
 * Reads pixel sizes from the current display metrics. Width and height follow the present
 * orientation and swap on rotation. getScreenDimension and getDialogWidth pick the long or the
 * short side, so their results stay the same in both orientations.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.platformsdk.paycenter.ResourceIds;

public final class ScreenSize {

    private ScreenSize() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The long side: the width in landscape, the height in portrait. */
    public static int getScreenDimension(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A 1080x1920 screen gives 1920 in both orientations.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** The short side less the dialog margin (dimen bdp_dialog_login_margin) on each side. */
    public static int getDialogWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = 0;
        // A missing dimen leaves the margin at 0, so the dialog spans the whole short side.
        int id = ResourceIds.getDimenId(context, "bdp_dialog_login_margin");
        if (id != 0) {
            margin = context.getResources().getDimensionPixelSize(id);
        }
        // Example: a 1080 px short side and a 40 px margin give 1080 - 80 = 1000. The result is
        // not clamped, so a margin over half the short side gives a negative width.
        return Math.min(dm.widthPixels, dm.heightPixels) - margin * 2;
    }
}
