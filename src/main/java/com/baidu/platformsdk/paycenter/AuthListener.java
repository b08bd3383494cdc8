/*
 * Callback for renewed sign-in data, passed the new session.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Told when the sign-in data has been renewed.
 */
public interface AuthListener {
    void onAuthUpdate(UserSession session);
}
