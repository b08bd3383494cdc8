/*
 * Relays login, account change, payment and floating-window requests to an activity in another
 * package, then returns its result to the game. A static starter stores the game's IResponse in a
 * static field and launches this activity with a key naming the action. onCreate moves that
 * responder into a Callback, clears the static, and starts the other package's activity for a
 * result with the key and its extras. onActivityResult reports the returned code and description
 * and finishes this activity. Each starter overwrites the stored responder, so only the most
 * recent request keeps one.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class CallBackActivity extends Activity {
    public static final String INTENT_KEY_PARAMS = "intent_key_params";
    /**
     * Hand-off slot between the static starters and onCreate: it is set before startActivity and
     * cleared as soon as onCreate takes it.
     */
    private static IResponse<Void> responser = null;
    private Callback callback;
    /**
     * Sent as the isAidlStart extra, and only with the float_view request.
     */
    public static boolean IS_AIDL_START = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no pending responder, as when the activity is recreated after the slot was
        // consumed, there is no one to answer, so the activity closes at once.
        if (responser == null) {
            finish();
            return;
        }
        // Clearing the slot right after wrapping ties each responder to a single launch.
        callback = Callback.wrap(this, responser);
        responser = null;
        String key = null;
        if (getIntent() != null)
            key = getIntent().getStringExtra(INTENT_KEY_PARAMS);
        // An unknown or empty key launches nothing and leaves this activity open without a result.
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("pay")) {
                PayOrderInfo payOrderInfo = getIntent().getParcelableExtra("PayOrderInfo");
                startPay(payOrderInfo, key);
            } else if (key.equals("login")) {
                startLogin(key);
            } else if (key.equals("float_view")) {
                startShowFloatView(key, getIntent().getIntExtra("downOnOff", 0), getIntent().getStringExtra("url"), getIntent().getStringExtra("buildH5"));
            } else if (key.equals("change_account")) {
                startChangeAccount(key);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A reply with no resultCode extra defaults to 1, which the game reads as a non-zero
            // result.
            int rCode = data.getIntExtra("resultCode", 1);
            String rDes = data.getStringExtra("resultDes");

            callback.onCallback(rCode, rDes);
        } else {
            // A screen left with back or cancel returns no data: reported as 1 too.
            callback.onCallback(1, null);
        }

    }

    /**
     * Forwards the key, the downOnOff flag, url, buildH5 and IS_AIDL_START. Every launch uses
     * request code 0, so onActivityResult does not tell the four actions apart.
     */
    private void startShowFloatView(String pKey, int downOnOff, String url, String buildH5) {
        Log.i("CallBackActivity", "startShowFloatView ");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
        intent.putExtra("isAidlStart", IS_AIDL_START);
        intent.putExtra("params", pKey);
        intent.putExtra("downOnOff", downOnOff);
        intent.putExtra("url", url);
        intent.putExtra("buildH5", buildH5);
        startActivityForResult(intent, 0);
    }

    /**
     * The extras placed here on this activity's intent are read back in onCreate and copied to the
     * outgoing intent.
     */
    public static void showFloatView(Activity pContext, int downOnOff, String url, String buildH5, IResponse<Void> pResponse) {
        Log.i("CallBackActivity", "showFloatView ");
        Intent intent = new Intent(pContext, CallBackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "float_view");
        intent.putExtra("downOnOff", downOnOff);
        intent.putExtra("url", url);
        intent.putExtra("buildH5", buildH5);
        responser = pResponse;
        pContext.startActivity(intent);
    }

    private void startPay(PayOrderInfo pPayOrderInfo, String pKey) {
        Log.i("CallBackActivity", "startPay ");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
        intent.putExtra("params", pKey);
        intent.putExtra("PayOrderInfo", pPayOrderInfo);
        startActivityForResult(intent, 0);
    }

    private void startLogin(String pKey) {
        Log.i("CallBackActivity", "startLogin ");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
        intent.putExtra("params", pKey);
        startActivityForResult(intent, 0);
    }

    private void startChangeAccount(String pKey) {
        Log.i("CallBackActivity", "change_account ");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
        intent.putExtra("params", pKey);
        startActivityForResult(intent, 0);
    }

    public static void login(Activity pContext, String pTempA, IResponse<Void> pResponse) {

        Intent intent = new Intent(pContext, CallBackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "login");
        responser = pResponse;
        pContext.startActivity(intent);
    }

    public static void changeAccount(Activity pContext, String pTempA, IResponse<Void> pResponse) {

        Intent intent = new Intent(pContext, CallBackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "change_account");
        responser = pResponse;
        pContext.startActivity(intent);
    }

    public static void pay(Activity pContext, PayOrderInfo pPayOrderInfo, IResponse<Void> pResponse) {
        Intent intent = new Intent(pContext, CallBackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "pay");
        intent.putExtra("PayOrderInfo", pPayOrderInfo);
        responser = pResponse;
        pContext.startActivity(intent);
    }

    /**
     * Pairs the activity with the game's responder. onCallback always sends a null entity, then
     * finishes the activity unless it is already finishing.
     */
    static class Callback {
        private Activity activity;
        private IResponse<Void> responser;

        private Callback() {
        }

        public void onCallback(int resultCode, String resultDes) {
            responser.onResponse(resultCode, resultDes, null);
            if (null != activity && !activity.isFinishing()) {
                activity.finish();
            }
        }

        public static Callback wrap(Activity activity, IResponse<Void> responser) {
            Callback callback = new Callback();
            callback.activity = activity;
            callback.responser = responser;
            return callback;
        }
    }
}
