/*
 * Builds the set-password screen. It binds the content, header and footer views from resources
 * looked up by name, fills in texts and listeners in refreshData, and routes button clicks to
 * SetPasswordPage after checking the input. Typed input is capped at 16 characters as the user
 * types, and the visibility checkbox switches the input between hidden and shown. On rotation, the
 * outgoing view saves its text and checkbox state into the page, and the incoming view restores
 * them.
 */
package com.baidu.platformsdk.paycenter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

public class SetPasswordView extends PayCenterContentController {

    private SetPasswordPage page;

    private TextView accountTipsView;
    private EditText passwordInput;
    private CheckBox showPasswordCheck;
    private Button nextButton;
    private Button skipButton;

    private TextView poSkipTipsView;

    private TextView skipVerifyTipsView;
    private View dividerView;

    public SetPasswordView(ViewControllerManager vcmgr, SetPasswordPage page) {

        super(vcmgr, page);

        this.page = page;

        // Layout ids are resolved by resource name at run time, so these names must exist among
        // the host package's resources.
        setActivityLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_paypwd_tips"));
        setContentLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_set_verify_baidubean_pwd"));
    }

    @Override
    protected void bindContent(ViewGroup contentView, LinearLayout paybodyContainer) {

        skipVerifyTipsView = (TextView) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_tv_skip_verify_pwd_tips"));

        dividerView = contentView.findViewById(ResourceIds.getId(context, "bdp_divider"));

        String currentAccount = String.format(ResourceHelper.getString(context, "bdp_paycenter_current_account"), page.getAccountName());

        // Colors the formatted text from index 5 to its end. If the string resource's prefix
        // changes length, the highlighted span shifts with it.
        DialogUtils.highlightText(skipVerifyTipsView, currentAccount, ResourceHelper.getColor(context, "bdp_color_account_name"), 5, currentAccount.length());
    }

    @Override
    protected void bindHeader(ViewGroup contentView) {

        accountTipsView = (TextView) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_tv_account_tips"));

        passwordInput = (EditText) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_et_pwd_input"));

        showPasswordCheck = (CheckBox) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_cb_show_pwd"));

        nextButton = (Button) contentView.findViewById(ResourceIds
                .getId(context, "bdp_paycenter_btn_next"));

        skipButton = (Button) contentView.findViewById(ResourceIds
                .getId(context, "bdp_paycenter_btn_skp"));


        poSkipTipsView = (TextView) contentView.findViewById(ResourceIds.getId(context,
                "bdp_paycenter_tv_po_skip_verify_pwd_tips"));
        // Colors only the first five characters of the skip tip text.
        DialogUtils.highlightText(poSkipTipsView, ResourceHelper.getString(context,
                "bdp_paycenter_tips_skip_verify_pwd"), ResourceHelper.getColor(context,
                "bdp_color_ff3300"), 0, 5);

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int after) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Text beyond 16 characters is cut back to the first 16, with the cursor moved to
                // the end; pasting 20 characters, for example, leaves 16. setText runs this
                // watcher again, but it then sees exactly 16 characters and stops, so there is no
                // loop.
                if (editable.toString().length() > 16) {
                    passwordInput.setText(editable.toString().subSequence(0, 16));
                    passwordInput.setSelection(16);
                    return;
                }
            }
        });
    }

    @Override
    protected void bindFooter(ViewGroup contentView) {

        // dividerView is found in bindContent, so this relies on bindContent having run before
        // bindFooter. The divider is hidden in portrait and left as laid out in landscape.
        if (!isLandscape()) {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void refreshData() {

        setTitle(ResourceHelper.getString(context, "bdp_paycenter_tips_title_set_pwd"));
        accountTipsView.setText(ResourceHelper.getString(context,
                "bdp_paycenter_tips_set_pwd_account_info"));
        passwordInput.setHint(ResourceHelper.getString(context, "bdp_paycenter_tips_set_pwd"));
        passwordInput.setHintTextColor(ResourceHelper.getColor(context, "bdp_color_text_hint"));

        // Registered before setChecked(true) below, so that the initial check also switches the
        // field to the visible-password type.
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) { // show
                    // Checked means the password is shown in clear. Each branch pairs the text
                    // class with a password variation so the input type is complete.
                    passwordInput
                            .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordInput
                            .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        ButtonClickListener listener = new ButtonClickListener();
        nextButton.setOnClickListener(listener);
        skipButton.setOnClickListener(listener);

        // The field starts with the password visible.
        showPasswordCheck.setChecked(true);
    }

    @Override
    protected void initHandler() {
    }

    class ButtonClickListener implements View.OnClickListener {

        private ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {

            disableClickTemporarily(view);

            // 提交
            if (view == nextButton) {
                // 获取密码
                String password = passwordInput.getText().toString().trim();
                // The password is trimmed before validation, so leading or trailing spaces neither
                // count toward the 6 to 16 length nor reach the callback. Nothing is submitted
                // when validation fails.
                if (validatePassword(password)) {
                    page.submitPassword(password);
                }
            } else if (view == skipButton) {
                // 跳过
                page.skipPassword();
            }
        }
    }

    /**
     * Empty input and wrong length get separate toasts. The empty check comes first, so a blank
     * entry shows the empty-password message rather than the length one.
     */
    private boolean validatePassword(String password) {

        if (TextUtils.isEmpty(password)) {
            DialogUtils.showToast(context, "bdp_paycenter_tips_input_pwd_null_error");
            return false;
        }

        if (!page.isValidPassword(password)) {
            DialogUtils.showToast(context, "bdp_paycenter_tips_input_pwd_len_error");
            return false;
        }

        return true;
    }

    @Override
    protected int getLandscapeLayoutId() {
        return ResourceIds.getLayoutId(context,
                "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.getLayoutId(context,
                "bdp_paycenter_pay_body");
    }

    @Override
    protected boolean shouldConfirmBack() {
        return true;
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();

        // Guards the case where the header views have not been bound yet, so there is nothing to
        // save or restore.
        if (passwordInput == null) {
            return;
        }

        // Restores the state saved by the outgoing view. The text passes through the 16-character
        // watcher on the way in.
        passwordInput.setText(page.getSavedPassword());
        showPasswordCheck.setChecked(page.isSavedVisible());
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();

        if (passwordInput == null) {
            return;
        }

        page.savePassword(passwordInput.getText().toString(), showPasswordCheck.isChecked());
    }
}
