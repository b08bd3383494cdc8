/*
 * Turns the shared account form into a read-only screen. It hides the title, both inputs and the
 * other-action view, leaving the message text and the submit button. Each resume reads the current
 * session, writes the account name and phone into the message, and labels the button bind or
 * rebind depending on whether a phone is set. The button opens PhoneBindController with the
 * arguments kept from the first resume.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * 账号与手机：显示账号和绑定的手机，进入绑定或更换手机。
 */
public class AccountController extends AccountForm {

    private TextView infoView;
    private Button submit;
    private Bundle args;

    public AccountController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        find(view, "bdp_account_title").setVisibility(View.GONE);
        find(view, "bdp_account_input1").setVisibility(View.GONE);
        find(view, "bdp_account_input2").setVisibility(View.GONE);
        find(view, "bdp_account_other").setVisibility(View.GONE);
        infoView = (TextView) find(view, "bdp_account_message");
        infoView.setTextColor(ResourceHelper.getColor(activity, "bdp_account_text"));
        submit = (Button) find(view, "bdp_account_submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewControllerManager().showNext(new PhoneBindController(getViewControllerManager()), args);
            }
        });
    }

    @Override
    protected void onResume(boolean firstResume, Bundle args) {
        super.onResume(firstResume, args);
        if (firstResume) {
            // Arguments are kept only from the first resume, so the bind screen always gets the
            // ones this screen was opened with.
            this.args = args;
        }
        UserSession session = SessionStore.getInstance().getCurrentSession();
        if (session == null) {
            // Without a session, the text and button keep what they showed before, or the layout
            // defaults on the first resume.
            return;
        }
        boolean hasPhone = !TextUtils.isEmpty(session.getPhone());
        // bdp_account_info is a format string that takes the account name, then either the phone
        // or the no-phone text.
        infoView.setText(getContext().getString(ResourceIds.getStringId(getContext(), "bdp_account_info"),
                session.accountName,
                hasPhone ? session.getPhone() : ResourceHelper.getString(getContext(), "bdp_account_no_phone")));
        submit.setText(ResourceHelper.getString(getContext(),
                hasPhone ? "bdp_account_rebind_title" : "bdp_account_bind_title"));
    }
}
