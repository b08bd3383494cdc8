/*
 * Pins code 138 onto ReqFetchStatus, so the sapi payload and StatusResult parsing are inherited
 * unchanged.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Refreshes the verify status of the account (code 138); sent as ReqFetchStatus.
 */
public class ReqRefreshStatus extends ReqFetchStatus {

    private ReqRefreshStatus(Context context, short requestCode, String sapi) {
        super(context, requestCode, sapi);
    }

    public static ReqRefreshStatus create(Context context, String sapi) {
        return new ReqRefreshStatus(context, (short) 138, sapi);
    }
}
