/*
 * Checks the current user's password again before the phone can be changed. The form reuses the
 * shared account layout. The first input becomes a password field, and the second input and the
 * secondary button are hidden. On submit, the session's account name and the typed password are
 * sent as a login task. A reply with code 0 and a UserSession is saved through SessionStore, and
 * then PhoneBindController is shown with the arguments kept from the first resume. Any other reply
 * only shows the server's description in the message line.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证登录密码，通过后进入更换手机。The check is a fresh login of the session's account, whose
 * new session is kept.
 */
public class PasswordValidator extends AccountForm {

    private EditText passwordInput;
    private TextView messageView;
    /**
     * Arguments from the first resume, passed on unchanged to PhoneBindController after a
     * successful check; null until then.
     */
    private Bundle args;
    /**
     * Set while a login request is in flight, so repeated taps don't start a second one; the
     * callback clears it whatever the outcome.
     */
    private boolean busy;

    public PasswordValidator(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        ((TextView) find(view, "bdp_account_title")).setText(
                ResourceHelper.getString(activity, "bdp_account_validate_title"));
        passwordInput = (EditText) find(view, "bdp_account_input1");
        passwordInput.setHint(ResourceHelper.getString(activity, "bdp_account_password_hint"));
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        find(view, "bdp_account_input2").setVisibility(View.GONE);
        find(view, "bdp_account_other").setVisibility(View.GONE);
        messageView = (TextView) find(view, "bdp_account_message");
        Button submit = (Button) find(view, "bdp_account_submit");
        submit.setText(ResourceHelper.getString(activity, "bdp_account_next"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onResume(boolean firstResume, Bundle args) {
        super.onResume(firstResume, args);
        // Only the first resume's arguments are kept, so later resumes can't replace what is
        // handed to the next page.
        if (firstResume) {
            this.args = args;
        }
    }

    private void submit() {
        UserSession session = SessionStore.getInstance().getCurrentSession();
        // With no current session there is no account name to check, so the tap is ignored without
        // any message.
        if (busy || session == null) {
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("AccountName", session.accountName);
            info.put("Password", passwordInput.getText().toString());
        } catch (JSONException e) {
            // keys are never null
        }
        // The flag is raised only after the early return above, so a tap without a session leaves
        // the form usable.
        busy = true;
        messageView.setText(ResourceHelper.getString(getContext(), "bdp_account_loading"));
        SdkTaskFacade.startLoginTask(getContext(), info, UICallback.wrap(new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object result) {
                busy = false;
                // If the activity finished while the request ran, the views are left alone; busy
                // was already reset above.
                if (getActivity().isFinishing()) {
                    return;
                }
                // Success needs both code 0 and a UserSession result; code 0 with any other result
                // object falls to the error branch and shows resultDesc.
                if (resultCode == 0 && result instanceof UserSession) {
                    SessionStore.getInstance().saveSession(getContext(), (UserSession) result);
                    messageView.setText("");
                    getViewControllerManager().showNext(new PhoneBindController(getViewControllerManager()), args);
                } else {
                    messageView.setText(resultDesc);
                }
            }
        }));
    }
}
