/*
 * Acts as a go-between Activity that runs one SDK action, chosen by an intent int, and returns the
 * outcome as an activity result. Login and account change both run a sign-in step (automatic or
 * manual, through BDPlatformSDKHolder) followed by a required real-name check. Pay runs a
 * check-only authentication and then the cashier. The callback branches end in finishWithResult,
 * which packs code, description and an optional Parcelable under CallbackInvoker's keys so the
 * caller's CallbackInvoker can unpack them. Nothing is returned until the nested callbacks
 * complete.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.paycenter.SdkTaskFacade;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * 协作Activity
 * <ul>
 * <li>登录，注销
 * <p>自动登录，手动登录，账号切换，实名认证</p>
 * </li>
 * <li>支付
 * <p>支付</p>
 * </li>
 * </ul>
 * 
 */
public class ConcertActivity extends Activity {
    /**
     * 公共 / 行为key/行为名称列表
     */
    public static final String INTENT_KEY_ACTION = "intent_key_action";
    /**
     * 公共/登录
     */
    public static final int ACTION_LOGIN = 0;
    /**
     * 公共/切换账号
     */
    public static final int ACTION_CHANGE_ACCOUNT = 1;
    /**
     * 公共/支付
     */
    public static final int ACTION_PAY = 2;

    /**
     * 公共/订单描述信息
     */
    public static final String INTENT_KEY_PAY_ORDER_INFO = "intent_key_pay_order_info";
    /**
     * Extra key for a debug URL, which is passed to startCashier together with the order.
     */
    public static final String INTENT_KEY_PAY_DEBUG_URL = "intent_key_pay_debug_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing action defaults to login. A value other than 0, 1 or 2 matches no case, so
        // nothing starts and no result is set here.
        int action = getIntent().getIntExtra(INTENT_KEY_ACTION, ACTION_LOGIN);

        switch (action) {
        case ACTION_LOGIN:
            startLogin();
            break;
        case ACTION_CHANGE_ACCOUNT:
            startChangeAccount();
            break;
        case ACTION_PAY:
            startPay();
            break;
        }
    }

    private void startLogin() {
        // 自动登录
        BDPlatformSDKHolder.getInstance().startAutoLogin(this, new ICallback() {
            @Override
            public void onCallback(final int code, final String desc, Object data) {
                // Only a code of 0 leads to authentication; the true argument asks for a required
                // check, as the inline comment says.
                if (code == 0) { // 自动登录成功，要求实名
                    // 实名认证
                    BDPlatformSDKHolder.getInstance().startAuthenticate(ConcertActivity.this, true,
                            new ICallback() {
                                @Override
                                public void onCallback(int authCode, String authDesc, Object authData) {
                                    // Authentication outcomes map as follows: 0 returns the
                                    // original login code and desc. A non-empty authDesc returns
                                    // LOGIN_RESULT_CODE_FAIL with that text. An empty one returns
                                    // LOGIN_RESULT_CODE_CANCEL with the
                                    // "bdp_account_authenticate_failed" string. Both failure
                                    // branches call checkSessionState before finishing.
                                    if (authCode == 0) {
                                        finishWithResult(code, desc, null);
                                    } else if (!TextUtils.isEmpty(authDesc)) {
                                        SdkTaskFacade.checkSessionState(ConcertActivity.this);
                                        finishWithResult(
                                                BDPlatformSDK.LOGIN_RESULT_CODE_FAIL,
                                                authDesc,
                                                null);
                                    } else {
                                        SdkTaskFacade.checkSessionState(ConcertActivity.this);
                                        finishWithResult(
                                                BDPlatformSDK.LOGIN_RESULT_CODE_CANCEL,
                                                ResourceHelper.getString(ConcertActivity.this,
                                                        "bdp_account_authenticate_failed"),
                                                null);
                                    }
                                }
                            });
                } else {
                    // A failed sign-in is passed back unchanged and skips authentication.
                    finishWithResult(code, desc, null);
                }
            }
        });
    }

    private void startChangeAccount() {
        // 手动登录
        BDPlatformSDKHolder.getInstance().startLogin(this, new ICallback() {

            @Override
            public void onCallback(final int code, final String desc, Object data) {
                // Same sequence and result mapping as startLogin, except that the first step is a
                // manual login; keep the two in step when changing either.
                if (code == 0) { // 登录成功，要求实名
                    // 实名认证
                    BDPlatformSDKHolder.getInstance().startAuthenticate(ConcertActivity.this, true,
                            new ICallback() {
                                @Override
                                public void onCallback(int authCode, String authDesc, Object authData) {
                                    // Same mapping as in startLogin: 0 passes the login result
                                    // through, non-empty text is FAIL, and empty text is CANCEL.
                                    if (authCode == 0) {
                                        finishWithResult(code, desc, null);
                                    } else if (!TextUtils.isEmpty(authDesc)) {
                                        SdkTaskFacade.checkSessionState(ConcertActivity.this);
                                        finishWithResult(
                                                BDPlatformSDK.LOGIN_RESULT_CODE_FAIL,
                                                authDesc,
                                                null);
                                    } else {
                                        SdkTaskFacade.checkSessionState(ConcertActivity.this);
                                        finishWithResult(
                                                BDPlatformSDK.LOGIN_RESULT_CODE_CANCEL,
                                                ResourceHelper.getString(ConcertActivity.this,
                                                        "bdp_account_authenticate_failed"),
                                                null);
                                    }
                                }
                            });
                } else {
                    finishWithResult(code, desc, null);
                }
            }
        });
    }

    private void startPay() {
        // Declared final so the nested callbacks can capture them.
        final PayOrderInfo orderInfo = getIntent().getParcelableExtra(
                INTENT_KEY_PAY_ORDER_INFO);
        final String debugUrl = getIntent().getStringExtra(INTENT_KEY_PAY_DEBUG_URL);

        // 仅验证
        BDPlatformSDKHolder.getInstance().startAuthenticate(this, false, new ICallback() {

            @Override
            public void onCallback(int code, String desc, Object data) {
                if (code == 0) {
                    // 发起支付
                    BDPlatformSDKHolder.getInstance().startCashier(ConcertActivity.this,
                            orderInfo, debugUrl,
                            new ICallback() {
                                @Override
                                public void onCallback(int code, String desc, Object data) {
                                    // The cashier's data is cast to PayOrderInfo and returned as
                                    // the Parcelable extra, alongside the cashier's own code and
                                    // desc.
                                    finishWithResult(code, desc, (PayOrderInfo) data);
                                }
                            });
                } else if (code == 2) {

                    // Code 2 shows a blocking dialog instead of finishing at once. desc is split
                    // on "#", so "A#B" sets the title to A and the content to B. Any other number
                    // of parts keeps the layout's own text.
                    final Dialog notAllowDialog = new Dialog(ConcertActivity.this,
                            ResourceIds.getStyleId(ConcertActivity.this, "bdp_dialog_style"));
                    // An outside touch does not close the dialog; only the two buttons below end
                    // it.
                    notAllowDialog.setCanceledOnTouchOutside(false);
                    notAllowDialog.setContentView(
                            ResourceIds.getLayoutId(ConcertActivity.this, "bdp_dialog_notallow_pay"));
                    String mes[] = desc.split("#");
                    if (mes != null && mes.length == 2) {
                        ((TextView) notAllowDialog.findViewById(ResourceIds
                                .getId(ConcertActivity.this, "title"))).setText(mes[0]);

                        ((TextView) notAllowDialog.findViewById(ResourceIds
                                .getId(ConcertActivity.this, "content"))).setText(mes[1]);
                    }

                    ImageView closeBtn = (ImageView) notAllowDialog
                            .findViewById(ResourceIds.getId(ConcertActivity.this, "bd_close"));
                    View okBtn = notAllowDialog
                            .findViewById(ResourceIds.getId(ConcertActivity.this, "bd_ok"));

                    // Close and OK share this listener. Both dismiss the dialog and finish with
                    // PAY_RESULT_CODE_FAIL and the "bdp_realname_auth_under_age" text.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notAllowDialog.dismiss();
                            finishWithResult(
                                    BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                                    getResources().getString(ResourceIds.getStringId(ConcertActivity.this, "bdp_realname_auth_under_age")),
                                    null);
                        }
                    };
                    closeBtn.setOnClickListener(clickListener);
                    okBtn.setOnClickListener(clickListener);
                    notAllowDialog.show();
                } else if (!TextUtils.isEmpty(desc)) {
                    // Any other non-zero code with text fails the payment using that text.
                    finishWithResult(
                            BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                            desc,
                            null);
                } else {
                    // With no text, a generic "bdp_account_authenticate_failed" message is used
                    // instead.
                    finishWithResult(
                            BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                            ResourceHelper.getString(ConcertActivity.this,
                                    "bdp_account_authenticate_failed"),
                            null);
                }
            }
        });
    }

    /**
     * Always sends RESULT_OK; the actual outcome is the result-code extra, and extra may be null.
     */
    private void finishWithResult(int code, String desc, Parcelable extra) {

        Intent it = new Intent();
        it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, code);
        it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC, desc);
        it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_EXTRADATA, extra);
        Log.i("Changer",
                "ConcertActivity  :" + code + desc);
        setResult(RESULT_OK, it);
        // setResult runs before finish, so the caller receives this intent.
        finish();
    }
}
