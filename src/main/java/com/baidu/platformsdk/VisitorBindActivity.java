/*
 * Account upgrade form: an account name input, a password input and one submit button, reusing
 * AccountForm's layout with its secondary button hidden. Submitting builds a JSON object and sends
 * it through SdkTaskFacade.startLoginTask. The reply comes back on the main thread through
 * UICallback; on success it stores the returned UserSession and finishes. The busy flag is the
 * state shared between click and reply, allowing one request at a time. The cancel result set in
 * onCreate stays in place unless a successful reply replaces it.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.paycenter.AccountForm;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.SdkTaskFacade;
import com.baidu.platformsdk.paycenter.UserSession;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客升级为正式账号（带 UPGRADE_TYPE），或把平台账号绑定为百度账号（不带）。
 * The user picks an account name and password; the server upgrades the account of the current
 * session and answers with its new session. Result 0, or -2001 on back.
 */
public class VisitorBindActivity extends Activity {

    public static final String UPGRADE_TYPE = "UPGRADE_TYPE";

    private EditText accountInput;
    private EditText passwordInput;
    private TextView messageView;
    /**
     * True from submit until the reply arrives; further clicks are ignored meanwhile.
     */
    private boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        ActivityUtils.setCallbackResult(this, BDPlatformSDK.GUEST_TO_MEMBER_RESULT_CODE_CANCEL,
                ResourceHelper.getString(this, "bdp_account_upgrade_cancel"));

        View view = AccountForm.inflate(this);
        setContentView(view);
        // Only the presence of UPGRADE_TYPE picks the mode; its value is sent separately as
        // UpgradeType.
        final boolean upgrade = getIntent().hasExtra(UPGRADE_TYPE);
        ((TextView) AccountForm.find(view, "bdp_account_title")).setText(ResourceHelper.getString(this,
                upgrade ? "bdp_account_upgrade_title" : "bdp_account_convert_title"));
        accountInput = (EditText) AccountForm.find(view, "bdp_account_input1");
        accountInput.setHint(ResourceHelper.getString(this, "bdp_account_name_hint"));
        passwordInput = (EditText) AccountForm.find(view, "bdp_account_input2");
        passwordInput.setHint(ResourceHelper.getString(this, "bdp_account_password_hint"));
        // Hides the typed characters; the account input keeps its default input type.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        messageView = (TextView) AccountForm.find(view, "bdp_account_message");
        AccountForm.find(view, "bdp_account_other").setVisibility(View.GONE);

        Button submit = (Button) AccountForm.find(view, "bdp_account_submit");
        submit.setText(ResourceHelper.getString(this, "bdp_account_upgrade"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) {
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    // The account name is trimmed, but the password is sent exactly as typed,
                    // keeping any leading or trailing spaces.
                    info.put("AccountName", accountInput.getText().toString().trim());
                    info.put("Password", passwordInput.getText().toString());
                    // Without the extra, UpgradeType is sent as 0.
                    info.put("UpgradeType", getIntent().getIntExtra(UPGRADE_TYPE, 0));
                } catch (JSONException e) {
                    // keys are never null
                }
                busy = true;
                messageView.setText(ResourceHelper.getString(VisitorBindActivity.this, "bdp_account_loading"));
                // the envelope's SessionKey names the account to upgrade
                SdkTaskFacade.startLoginTask(VisitorBindActivity.this, info, UICallback.wrap(new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object result) {
                        // Cleared before the finishing check, so the flag is reset on every reply.
                        busy = false;
                        // A reply that arrives while the activity is closing no longer touches its
                        // views or its result.
                        if (isFinishing()) {
                            return;
                        }
                        // Success needs both code 0 and a UserSession result; code 0 with any
                        // other result is shown as an error and the form stays open. The session
                        // is saved before the success result is set and the activity is finished.
                        if (resultCode == 0 && result instanceof UserSession) {
                            SessionStore.getInstance().saveSession(VisitorBindActivity.this, (UserSession) result);
                            ActivityUtils.setCallbackResult(VisitorBindActivity.this,
                                    BDPlatformSDK.GUEST_TO_MEMBER_RESULT_CODE_SUCCESS, resultDesc);
                            finish();
                        } else {
                            messageView.setText(resultDesc);
                        }
                    }
                }));
            }
        });
    }
}
