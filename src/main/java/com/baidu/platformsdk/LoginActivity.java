/*
 * Builds the shared account form and wires its two buttons to login. The first two inputs become
 * AccountName and Password, and the second button sends a guest request carrying the device id.
 * Both buttons, and the token auto-login that onCreate may start, end in loginCallback through
 * UICallback.wrap, with busy blocking a second request while one is out. Success saves the
 * session, sets the static alive flag and finishes. The cancel result set at the start of onCreate
 * is what the starter gets if the screen closes before any other result.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.common.util.CommonParam;
import com.baidu.platformsdk.paycenter.AccountForm;
import com.baidu.platformsdk.paycenter.AccountInfo;
import com.baidu.platformsdk.paycenter.ErrorCodeChecker;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.SdkTaskFacade;
import com.baidu.platformsdk.paycenter.UserSession;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：账号密码登录、游客登录，以及用保存的凭证自动登录。
 * Result: 0 with the session saved in SessionStore, -1002 on back, -1001 when the server
 * cannot be reached or answers unreadably. A refused login shows the server's text and stays.
 */
public class LoginActivity extends Activity {

    /**
     * The auto-login extra asks onCreate to try the stored token. The change-account flag swaps
     * the title and skips prefilling the last account.
     */
    public static final String BUNDLE_KEY_AUTOLOGIN = "bundle_key_autologin";
    public static final String BUNDLE_KEY_CHANGEACCOUNT_FLAG = "bundle_key_changeaccount_flag";

    /**
     * Set by a login of this run: an auto-login with a live session then finishes at once.
     */
    private static boolean alive = false;

    private EditText accountInput;
    private EditText passwordInput;
    private TextView messageView;
    /**
     * True while a login request is out; login() ignores taps until loginCallback clears it.
     */
    private boolean busy;

    /**
     * Clearing alive makes the next auto-login contact the server even when the session has not
     * expired.
     */
    public static void ressetAliveFlag() {
        alive = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        // leaving by back (or any early finish) is a cancel
        ActivityUtils.setCallbackResult(this, BDPlatformSDK.LOGIN_RESULT_CODE_CANCEL,
                ResourceHelper.getString(this, "bdp_account_login_cancel"));

        View view = AccountForm.inflate(this);
        setContentView(view);
        boolean changeAccount = getIntent().getBooleanExtra(BUNDLE_KEY_CHANGEACCOUNT_FLAG, false);
        ((TextView) AccountForm.find(view, "bdp_account_title")).setText(ResourceHelper.getString(this,
                changeAccount ? "bdp_account_change_title" : "bdp_account_login_title"));
        accountInput = (EditText) AccountForm.find(view, "bdp_account_input1");
        accountInput.setHint(ResourceHelper.getString(this, "bdp_account_name_hint"));
        passwordInput = (EditText) AccountForm.find(view, "bdp_account_input2");
        passwordInput.setHint(ResourceHelper.getString(this, "bdp_account_password_hint"));
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        messageView = (TextView) AccountForm.find(view, "bdp_account_message");

        Button login = (Button) AccountForm.find(view, "bdp_account_submit");
        login.setText(ResourceHelper.getString(this, "bdp_account_login"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = new JSONObject();
                try {
                    // The account name is trimmed but the password is sent as typed, so spaces in
                    // it count.
                    info.put("AccountName", accountInput.getText().toString().trim());
                    info.put("Password", passwordInput.getText().toString());
                } catch (JSONException e) {
                    // keys are never null
                }
                login(info);
            }
        });
        Button guest = (Button) AccountForm.find(view, "bdp_account_other");
        guest.setText(ResourceHelper.getString(this, "bdp_account_guest_login"));
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = new JSONObject();
                try {
                    info.put("Guest", true);
                    // The guest request carries the device id from CommonParam instead of
                    // credentials.
                    info.put("DeviceId", CommonParam.getCUID(LoginActivity.this));
                } catch (JSONException e) {
                    // keys are never null
                }
                login(info);
            }
        });

        if (!changeAccount) {
            // the account used last
            SdkTaskFacade.fetchAccountInfo(this, new ICallback<AccountInfo>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, AccountInfo result) {
                    // The last account is filled in only if the field is still empty, so text
                    // typed before the reply arrives is kept.
                    if (result != null && accountInput.length() == 0) {
                        accountInput.setText(result.getValue());
                    }
                }
            });
        }
        // Auto-login needs both the intent extra and SessionStore's auto-login setting; otherwise
        // the form waits for the user.
        if (getIntent().getBooleanExtra(BUNDLE_KEY_AUTOLOGIN, false) && SessionStore.isAutoLogin(this)) {
            autoLogin();
        }
    }

    /**
     * Logs in again with the stored token; without one the form stays for a manual login.
     */
    private void autoLogin() {
        UserSession session = SessionStore.getInstance().getCurrentSession();
        String token = SessionStore.getInstance().getToken();
        if (session == null || TextUtils.isEmpty(token)) {
            return;
        }
        // With a login already made in this process and an unexpired session, no request is sent
        // and the result is success with an empty description.
        if (alive && !session.isExpired()) {
            ActivityUtils.setCallbackResult(this, BDPlatformSDK.LOGIN_RESULT_CODE_SUCCESS, "");
            finish();
            return;
        }
        // busy is set before the token request, so taps on the buttons during it are ignored.
        busy = true;
        messageView.setText(ResourceHelper.getString(this, "bdp_account_loading"));
        // The token task gets the BDUSS from the session's platform user along with the stored
        // token.
        SdkTaskFacade.startTokenLoginTask(this, session.toPlatformUser(this).getBaiduBDUSS(), token,
                UICallback.wrap(loginCallback));
    }

    private void login(JSONObject info) {
        if (busy) {
            return;
        }
        busy = true;
        messageView.setText(ResourceHelper.getString(this, "bdp_account_loading"));
        SdkTaskFacade.startLoginTask(this, info, UICallback.wrap(loginCallback));
    }

    /**
     * The three login paths share this callback. It clears busy first, so a refused attempt can be
     * retried.
     */
    private final ICallback<Object> loginCallback = new ICallback<Object>() {
        @Override
        public void onCallback(int resultCode, String resultDesc, Object result) {
            busy = false;
            // A reply that arrives after the screen started finishing, for example after back, is
            // dropped and leaves the cancel result in place.
            if (isFinishing()) {
                return;
            }
            // Success needs both code 0 and a UserSession; code 0 with any other result goes on to
            // the checks below.
            if (resultCode == 0 && result instanceof UserSession) {
                onLoggedIn((UserSession) result, resultDesc);
            } else if (ErrorCodeChecker.isServerError(resultCode)) {
                // refused: the user may correct the input and retry
                messageView.setText(resultDesc);
            } else {
                // Any other failure replaces the cancel result with the fail code and description,
                // then closes the screen.
                ActivityUtils.setCallbackResult(LoginActivity.this, BDPlatformSDK.LOGIN_RESULT_CODE_FAIL,
                        resultDesc);
                finish();
            }
        }
    };

    private void onLoggedIn(UserSession session, String desc) {
        // The session is saved before the result is set, so it is already in SessionStore when the
        // starter handles the result.
        SessionStore.getInstance().saveSession(this, session);
        alive = true;
        BDPlatformUser user = session.toPlatformUser(this);
        // Guests are not remembered; for everyone else the user type's ordinal and the account
        // name are saved.
        if (!user.isGuest()) {
            SdkTaskFacade.saveTypedValue(this, user.getUserType().ordinal(), user.getBaiduAccountName());
        }
        ActivityUtils.setCallbackResult(this, BDPlatformSDK.LOGIN_RESULT_CODE_SUCCESS, desc);
        finish();
    }
}
