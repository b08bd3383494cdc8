package com.baidu.platformsdk.utils;

import android.app.Activity;

import com.baidu.platformsdk.paycenter.ApiConstants;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Applies the orientation from the init setting: 0 landscape, 1 portrait, 4 sensor (the
     * ActivityInfo.SCREEN_ORIENTATION_* values).
     */
    public static void requestOrientation(Activity activity) {
        activity.setRequestedOrientation(ApiConstants.orientation);
    }
}
