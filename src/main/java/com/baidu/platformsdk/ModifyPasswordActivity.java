/*
 * Hosts a single PasswordForm in a blank layout through a ViewControllerManager, passing the
 * activity's extras to it as args, and lets the manager handle back first. The form reuses
 * AccountForm's layout: its two inputs hold the old and new password, and its second button is
 * hidden. Submit sends a PasswordRequest through HttpClient; the wrapped callback either shows the
 * server's text and stays, or shows a toast and calls finishDone. As a LoginWatchActivity, the
 * screen also closes when the session-ended broadcast arrives.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.AccountForm;
import com.baidu.platformsdk.paycenter.ApiRequest;
import com.baidu.platformsdk.paycenter.HttpClient;
import com.baidu.platformsdk.paycenter.RequestConfig;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.paycenter.UserProfile;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码和新密码，提交给服务器。Extra "bundle_key_user" is the UserProfile of the user.
 */
public class ModifyPasswordActivity extends LoginWatchActivity {

    /**
     * Read from the form's args in onResume; when it is missing or has no account name, no name is
     * added to the title.
     */
    public static final String BUNDLE_KEY_USER = "bundle_key_user";

    private ViewControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(ResourceIds.getLayoutId(this, "bdp_blank"), null);
        setContentView(contentView);
        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) contentView);
        // The intent's extras become the form's args, which is how the user profile reaches
        // onResume.
        controllerManager.showNext(new PasswordForm(controllerManager), getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // The manager gets the first chance at back; the default back, which closes the screen,
        // runs only when the manager reports it did not handle it.
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }

    /**
     * The password form; on success the activity finishes with result code 0.
     */
    public static class PasswordForm extends AccountForm {

        private EditText oldInput;
        private EditText newInput;
        private TextView messageView;
        private TextView titleView;
        /**
         * True while a request is out; submit ignores taps until the callback clears it.
         */
        private boolean busy;

        public PasswordForm(ViewControllerManager manager) {
            super(manager);
        }

        @Override
        protected void onInitView(Activity activity, View view) {
            titleView = (TextView) find(view, "bdp_account_title");
            titleView.setText(ResourceHelper.getString(activity, "bdp_account_password_title"));
            oldInput = (EditText) find(view, "bdp_account_input1");
            oldInput.setHint(ResourceHelper.getString(activity, "bdp_account_old_password_hint"));
            oldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newInput = (EditText) find(view, "bdp_account_input2");
            newInput.setHint(ResourceHelper.getString(activity, "bdp_account_new_password_hint"));
            newInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            messageView = (TextView) find(view, "bdp_account_message");
            // The shared form's second button is hidden because this screen has a single action.
            find(view, "bdp_account_other").setVisibility(View.GONE);
            Button submit = (Button) find(view, "bdp_account_submit");
            submit.setText(ResourceHelper.getString(activity, "bdp_account_confirm"));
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
            UserProfile user = args == null ? null : (UserProfile) args.getParcelable(BUNDLE_KEY_USER);
            // firstResume guards the append, so coming back to the form does not add the name a
            // second time.
            if (firstResume && user != null && user.getAccountName() != null) {
                titleView.append("  " + user.getAccountName());
            }
        }

        private void submit() {
            if (busy) {
                return;
            }
            busy = true;
            messageView.setText(ResourceHelper.getString(getContext(), "bdp_account_loading"));
            // Both passwords are sent exactly as typed, with no trimming or checks here, so empty
            // fields are submitted too.
            PasswordRequest request = new PasswordRequest(getContext(), oldInput.getText().toString(),
                    newInput.getText().toString());
            HttpClient.getInstance().send(request, UICallback.wrap(new ICallback<Void>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, Void result) {
                    busy = false;
                    Activity activity = getActivity();
                    // A reply that arrives after the screen started finishing is ignored; busy has
                    // already been cleared.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Any nonzero code shows the description and keeps the inputs, so the user can
                    // correct them and send again.
                    if (resultCode != 0) {
                        messageView.setText(resultDesc);
                        return;
                    }
                    ToastUtil.show(activity, ResourceHelper.getString(activity, "bdp_account_password_done"));
                    // The toast is shown before finishDone, and the server's description is passed
                    // on with it.
                    finishDone(resultDesc);
                }
            }));
        }
    }

    /**
     * Changes the password of the session's user (code 160); the old one must match.
     */
    static class PasswordRequest extends ApiRequest<Void> {

        private final String oldPassword;
        private final String newPassword;

        PasswordRequest(Context context, String oldPassword, String newPassword) {
            // Request code 160 is cast to short to match ApiRequest's constructor.
            super(context, (short) 160);
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected JSONObject buildParams(RequestConfig config) throws JSONException {
            // The body holds only the two password fields; anything else sent with the request is
            // up to ApiRequest.
            JSONObject data = new JSONObject();
            data.put("OldPassword", oldPassword);
            data.put("NewPassword", newPassword);
            return data;
        }
    }
}
