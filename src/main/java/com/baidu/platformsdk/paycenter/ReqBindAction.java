/*
 * Pins code 126 onto ReqAction, whose payload and reply handling are inherited unchanged. The
 * static factory is the only way to create one.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Runs a bind action with its parameters and the result of the previous step (code 126); sent as
 * ReqAction.
 */
public class ReqBindAction extends ReqAction {

    private ReqBindAction(Context context, short requestCode, ActionParams params, String resultJson) {
        super(context, requestCode, params, resultJson);
    }

    public static ReqBindAction create(Context context, ActionParams params, String resultJson) {
        return new ReqBindAction(context, (short) 126, params, resultJson);
    }
}
