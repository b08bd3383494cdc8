/*
 * Real-name check, run either after login or before pay. Both start methods set beforePay and call
 * queryState, which asks the server for the current session's state. State "0" pushes IdentityForm
 * onto the controller stack, and any other state goes to finishWithState. The form reads beforePay
 * to decide whether a skip button appears. After a successful submit it passes the server's
 * returned AuthState to the same finishWithState. Every outcome reaches the caller through the
 * single Callback, on the main thread, because the server replies are wrapped in UICallback.
 */
package com.baidu.platformsdk.account.authenticate;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDKHolder;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.AccountForm;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.QueryResult;
import com.baidu.platformsdk.paycenter.SdkTaskFacade;
import com.baidu.platformsdk.paycenter.UserSession;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import org.json.JSONObject;

/**
 * 实名认证流程。The server's AuthState: "0" not verified, "1" adult, "2" minor. A user not yet
 * verified fills in name and ID card. After login (startCheckWayLogin) that form may be skipped;
 * before pay (startAuthenticate) a minor is refused with code 2 and "title#content".
 * Leaving the form by back reports BDPlatformSDKHolder.AUTH_RESULT_CODE_CANCEL.
 */
public class AuthenticateFlow {

    public interface Callback {
        void onResult(boolean isSuccess, int resultCode, String resultDesc);
    }

    private static final String STATE_NONE = "0";
    private static final String STATE_MINOR = "2";
    /**
     * The resultCode reported when a minor is stopped before pay.
     */
    private static final int RESULT_PAY_NOT_ALLOWED = 2;

    private final ViewControllerManager manager;
    private final Callback callback;
    /**
     * Not final: each start call overwrites it. It must be set before queryState, and the form and
     * finishWithState read it later.
     */
    private boolean beforePay;

    public AuthenticateFlow(ViewControllerManager manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * After login.
     */
    public void startCheckWayLogin() {
        beforePay = false;
        queryState();
    }

    /**
     * Before pay.
     */
    public void startAuthenticate() {
        beforePay = true;
        queryState();
    }

    private Context getContext() {
        // The controller manager's activity, used for resources and task calls.
        return manager.getActivity();
    }

    private void queryState() {
        UserSession session = SessionStore.getInstance().getCurrentSession();
        // Without a session the flow ends at once with code -1 and sends no request.
        if (session == null) {
            callback.onResult(false, -1, ResourceHelper.getString(getContext(), "bdp_account_authenticate_failed"));
            return;
        }
        SdkTaskFacade.startQueryTask(getContext(), session.getSessionToken(), "0",
                UICallback.wrap(new ICallback<QueryResult>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, QueryResult result) {
                        // A failed query ends the flow with the returned code and text; it does
                        // not fall back to the form.
                        if (resultCode != 0) {
                            callback.onResult(false, resultCode, resultDesc);
                        } else if (STATE_NONE.equals(result.getValue())) {
                            manager.showNext(new IdentityForm(manager), null);
                        } else {
                            // Every other value, including "1" and values not listed, ends up in
                            // finishWithState.
                            finishWithState(result.getValue());
                        }
                    }
                }));
    }

    private void finishWithState(String state) {
        // Only the before-pay mode refuses a minor. For example, state "2" reached from
        // startAuthenticate reports (false, 2, forbidden text), while from startCheckWayLogin it
        // reports (true, 0, null).
        if (beforePay && STATE_MINOR.equals(state)) {
            callback.onResult(false, RESULT_PAY_NOT_ALLOWED,
                    ResourceHelper.getString(getContext(), "bdp_account_realname_forbidden"));
        } else {
            callback.onResult(true, 0, null);
        }
    }

    /**
     * 填写姓名和身份证号。
     */
    private class IdentityForm extends AccountForm {

        private EditText nameInput;
        private EditText idInput;
        private TextView messageView;
        /**
         * Blocks a second submit while one is in flight.
         */
        private boolean busy;

        IdentityForm(ViewControllerManager manager) {
            super(manager);
        }

        @Override
        protected void onInitView(Activity activity, View view) {
            ((TextView) find(view, "bdp_account_title")).setText(
                    ResourceHelper.getString(activity, "bdp_account_realname_title"));
            nameInput = (EditText) find(view, "bdp_account_input1");
            nameInput.setHint(ResourceHelper.getString(activity, "bdp_account_realname_name_hint"));
            idInput = (EditText) find(view, "bdp_account_input2");
            idInput.setHint(ResourceHelper.getString(activity, "bdp_account_realname_id_hint"));
            messageView = (TextView) find(view, "bdp_account_message");
            Button submit = (Button) find(view, "bdp_account_submit");
            submit.setText(ResourceHelper.getString(activity, "bdp_account_realname_submit"));
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            Button skip = (Button) find(view, "bdp_account_other");
            // Before pay the form cannot be skipped; after login the skip button ends the flow as
            // a success with AUTH_RESULT_CODE_IGNORE.
            if (beforePay) {
                skip.setVisibility(View.GONE);
            } else {
                skip.setText(ResourceHelper.getString(activity, "bdp_account_realname_skip"));
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResult(true, BDPlatformSDKHolder.AUTH_RESULT_CODE_IGNORE, null);
                    }
                });
            }
        }

        private void submit() {
            UserSession session = SessionStore.getInstance().getCurrentSession();
            // With no session the click does nothing and shows no message.
            if (busy || session == null) {
                return;
            }
            busy = true;
            messageView.setText(ResourceHelper.getString(getContext(), "bdp_account_loading"));
            // The ID number and name are trimmed, and the phone comes from the session.
            SdkTaskFacade.startIdentityTask(getContext(), idInput.getText().toString().trim(),
                    nameInput.getText().toString().trim(), session.getPhone(),
                    UICallback.wrap(new ICallback<Object>() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object result) {
                            busy = false;
                            // On success the reply is read as a JSONObject, and its AuthState
                            // decides the result the same way a queried state would, so a minor is
                            // still refused before pay.
                            if (resultCode == 0) {
                                finishWithState(JsonUtils.getString((JSONObject) result, "AuthState"));
                            } else {
                                // A failed submit keeps the form open with the error, so the user
                                // can retry.
                                messageView.setText(resultDesc);
                            }
                        }
                    }));
        }

        @Override
        public boolean onBackPressed() {
            // Back always ends the flow as cancelled with an empty description, and true marks the
            // press as handled.
            callback.onResult(false, BDPlatformSDKHolder.AUTH_RESULT_CODE_CANCEL, "");
            return true;
        }
    }
}
