package com.baidu.platformsdk;

import android.content.Context;

/**
 * Told when the platform login state becomes invalid.
 */
public interface LoginStateInvalidListener {
    void onLoginStateInvalid(Context context, String desc);
}
