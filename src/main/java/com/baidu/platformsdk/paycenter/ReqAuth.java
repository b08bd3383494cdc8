/*
 * Pins request code 128 onto ReqTokenAction, which does all building, sending and parsing. The
 * private constructor leaves the static factory as the only way to create one.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Answers an authentication challenge (code 128); the renewed session goes to the listener and the
 * callback, as ReqTokenAction.
 */
public class ReqAuth extends ReqTokenAction {

    private ReqAuth(Context context, short requestCode, String challenge, AuthListener listener) {
        super(context, requestCode, challenge, listener);
    }

    public static ReqAuth create(Context context, String challenge, AuthListener listener) {
        return new ReqAuth(context, (short) 128, challenge, listener);
    }
}
