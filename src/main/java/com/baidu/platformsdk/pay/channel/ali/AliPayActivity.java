/*
 * Receives the return from the Alipay app and forwards the outcome as a broadcast. A VIEW intent
 * carrying is_success maps T to success, F to fail, and anything else, including missing data or
 * parameter, to cancel; any other launch reports submit. The result goes out as a broadcast
 * limited to this package under ACTION with RESULT_STATUS_KEY, which the receiver in AliPayChannel
 * reads, and the activity then finishes.
 */
package com.baidu.platformsdk.pay.channel.ali;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.platformsdk.paycenter.PayResult;

public class AliPayActivity extends Activity {

    public static final String ACTION = "com.baidu.bdgame.sdk.ali.action";

    public static final String RESULT_STATUS_KEY = "RESULT_STATUS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the running activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            String isSuccess = null;
            Uri uri = intent.getData();
            if (uri != null) {
                isSuccess = uri.getQueryParameter("is_success");
            }

            PayResult status = PayResult.fail;
            if ("T".equals(isSuccess)) {
                status = PayResult.success;
            } else if ("F".equals(isSuccess)) {
                status = PayResult.fail;
            } else {
                status = PayResult.cancel;
            }
            sendResult(status);
        } else {
            sendResult(PayResult.submit);
        }
    }

    private void sendResult(PayResult status) {
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.setAction(ACTION);
        intent.putExtra(RESULT_STATUS_KEY, status);
        sendBroadcast(intent);
        finish();
    }
}
