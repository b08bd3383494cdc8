/*
 * Pins code 139 onto ReqUpdate, so payload and reply handling come from there; the static factory
 * is the only constructor path.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Confirms the verify type of the account (code 139); sent as ReqUpdate.
 */
public class ReqConfirm extends ReqUpdate {

    private ReqConfirm(Context context, short requestCode, String sapi, String type) {
        super(context, requestCode, sapi, type);
    }

    public static ReqConfirm create(Context context, String sapi, String type) {
        return new ReqConfirm(context, (short) 139, sapi, type);
    }
}
