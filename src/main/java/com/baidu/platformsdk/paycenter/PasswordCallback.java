/*
 * Receives the user's choice on the set-password page: either a password that passed the view's
 * checks, or a skip.
 */
package com.baidu.platformsdk.paycenter;

public interface PasswordCallback {

    void onSubmit(String password);

    void onSkip();
}
