/*
 * One callback with no data; the implementer decides what trying again means.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Called when the password page's message is dismissed, so the flow can try again.
 */
public interface PasswordResultCallback {

    void onResult();
}
