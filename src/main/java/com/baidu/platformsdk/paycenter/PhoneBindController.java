/*
 * Binds a phone number to the signed-in account, or replaces it, through a send-code button and a
 * confirm button on the shared account layout. The choice between bind and rebind is made once,
 * when the view is built, from whether the current session already has a phone. That choice
 * selects the title, the code message type and the task started on submit. A successful task
 * writes the trimmed phone into the session, clears its needBindPhone flag, saves it, shows a
 * toast and calls finishDone with the server's description.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 绑定或更换手机：手机号和服务器发出的验证码。A user whose session has a phone rebinds, others
 * bind. On success the session takes the new phone and the activity finishes with code 0.
 */
public class PhoneBindController extends AccountForm {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView messageView;
    /**
     * Fixed in onInitView; a session that gains a phone later doesn't switch this page to rebind.
     */
    private boolean rebind;
    /**
     * Set while a bind or rebind task runs, so a second confirm tap is ignored; the callback
     * resets it first thing.
     */
    private boolean busy;

    public PhoneBindController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        UserSession session = SessionStore.getInstance().getCurrentSession();
        // No session, or a session with an empty phone, counts as a first bind.
        rebind = session != null && !TextUtils.isEmpty(session.getPhone());
        ((TextView) find(view, "bdp_account_title")).setText(ResourceHelper.getString(activity,
                rebind ? "bdp_account_rebind_title" : "bdp_account_bind_title"));
        phoneInput = (EditText) find(view, "bdp_account_input1");
        phoneInput.setHint(ResourceHelper.getString(activity, "bdp_account_phone_hint"));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput = (EditText) find(view, "bdp_account_input2");
        codeInput.setHint(ResourceHelper.getString(activity, "bdp_account_code_hint"));
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        messageView = (TextView) find(view, "bdp_account_message");

        Button send = (Button) find(view, "bdp_account_other");
        send.setText(ResourceHelper.getString(activity, "bdp_account_send_code"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        Button submit = (Button) find(view, "bdp_account_submit");
        submit.setText(ResourceHelper.getString(activity, "bdp_account_confirm"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void sendCode() {
        // The message type matches the task submit will start, and the number is trimmed the same
        // way as in submit, e.g. " 123 " becomes "123".
        SdkTaskFacade.sendMessage(getContext(), rebind ? "rebind" : "bind", phoneInput.getText().toString().trim(),
                UICallback.wrap(new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object result) {
                        // Only the message line changes: success shows the code-sent text, failure
                        // shows the server's description.
                        messageView.setText(resultCode == 0
                                ? ResourceHelper.getString(getContext(), "bdp_account_code_sent") : resultDesc);
                    }
                }));
    }

    private void submit() {
        if (busy) {
            return;
        }
        busy = true;
        final String phone = phoneInput.getText().toString().trim();
        // Neither field is checked here before the task starts.
        String code = codeInput.getText().toString().trim();
        ICallback<Object> callback = UICallback.wrap(new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object result) {
                busy = false;
                Activity activity = getActivity();
                // If the activity finished while the task ran, nothing else happens; busy is
                // already reset.
                if (activity.isFinishing()) {
                    return;
                }
                if (resultCode != 0) {
                    messageView.setText(resultDesc);
                    return;
                }
                UserSession session = SessionStore.getInstance().getCurrentSession();
                // Without a session, the success toast and finishDone still happen, but no local
                // state is updated.
                if (session != null) {
                    // The session's fields are set directly, then saved so the stored copy
                    // matches.
                    session.phone = phone;
                    session.needBindPhone = false;
                    SessionStore.getInstance().saveSession(activity, session);
                }
                ToastUtil.show(activity, ResourceHelper.getString(activity, "bdp_account_phone_done"));
                finishDone(resultDesc);
            }
        });
        messageView.setText(ResourceHelper.getString(getContext(), "bdp_account_loading"));
        // The same callback serves both tasks; rebind was decided when the view was built.
        if (rebind) {
            SdkTaskFacade.startRebindTask(getContext(), phone, code, callback);
        } else {
            SdkTaskFacade.startBindTask(getContext(), phone, code, callback);
        }
    }
}
