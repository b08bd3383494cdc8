/*
 * Shows a dialog where the user enters a payment password. The view is built in createView, and
 * settings made before that (hint unit, find-password link) are stored in fields and applied in
 * initViews. Clicks pass through ClickThrottle. Close and cancel dismiss the dialog, confirm hands
 * a trimmed, non-empty password to the callback without dismissing, and the find-password link
 * calls onForgetPassword. Dismissing keeps the typed text so that restoreInput can put it back.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.utils.ClickThrottle;
import com.baidu.platformsdk.utils.ResourceHelper;

public class PayPasswordDialog extends PayCenterBaseDialog {
	private ImageView closeButton;
	private Button cancelButton;
	private Button confirmButton;
	private TextView findPasswordView;
	private String accountLabel;
	private EditText passwordInput;
	private PasswordInputListener callback;
	private String savedInput;

	public PayPasswordDialog(Context context) {
		super(context);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View rootView = inflater.inflate(ResourceIds.getLayoutId(context,
				"bdp_paycenter_layout_dialog_verify_paypwd"), null);
		initViews(rootView);
		return rootView;
	}

	@Override
	protected boolean isFixedWidth() {
		return false;
	}

	/**
	 * Remembered so that initViews can show the link when enableFindPassword is called before the
	 * view exists.
	 */
	private boolean showFindPassword = false;

	public void enableFindPassword() {
		showFindPassword = true;
		if (findPasswordView != null) {
			findPasswordView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * confirmButton is set only by initViews, so this call needs the view to have been created.
	 */
	public void setConfirmText(String confirmText) {
		confirmButton.setText(confirmText);
	}

	public void setCallback(PasswordInputListener callback) {
		this.callback = callback;
	}

	/**
	 * Before the view exists only the label is stored, and initViews applies it later.
	 */
	public void setHintUnit(String unit) {
		accountLabel = unit;
		if (passwordInput != null) {
			passwordInput.setHint(String.format(ResourceHelper.getString(
					context, "bdp_paycenter_hint_input_pay_pwd"), accountLabel));
			passwordInput.setHintTextColor(ResourceHelper.getColor(context,
					"bdp_color_text_hint"));
		}
	}

	private void initViews(View rootView) {
		// header
		closeButton = (ImageView) rootView.findViewById(ResourceIds.getId(
				context, "bdp_paycenter_dialog_iv_close"));

		cancelButton = (Button) rootView.findViewById(ResourceIds.getId(context,
				"bdp_paycenter_btn_dialog_cancel"));
		confirmButton = (Button) rootView.findViewById(ResourceIds.getId(context,
				"bdp_paycenter_btn_dialog_pay"));

		findPasswordView = (TextView) rootView
				.findViewById(ResourceIds.getId(context,
						"bdp_paycenter_find_pwd"));
		// setFlags replaces all of the paint's flags with the underline flag alone.
		findPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// INVISIBLE keeps the link's space in the layout while it is hidden.
		findPasswordView.setVisibility(showFindPassword ? View.VISIBLE
				: View.INVISIBLE);

		passwordInput = (EditText) rootView.findViewById(ResourceIds.getId(
				context, "bdp_paycenter_input"));
		passwordInput.setHint(String.format(ResourceHelper.getString(
				context, "bdp_paycenter_hint_input_pay_pwd"), accountLabel));
		passwordInput.setHintTextColor(ResourceHelper.getColor(getContext(),
				"bdp_color_text_hint"));

		bindClickListeners();
	}

	private void bindClickListeners() {
		closeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		findPasswordView.setOnClickListener(this);

		closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (!ClickThrottle.isClickAllowed()) {
			return;
		}

		if (v == closeButton || v == cancelButton) {
			dismiss();
			// dismiss has already saved the text, so restoreInput can still bring back what was
			// typed before cancelling.
			clearInput();
		} else if (v == confirmButton) {
			String password = passwordInput.getText().toString().trim();
			// Confirm leaves the dialog open, and an empty password only shows a toast.
			if (isPasswordValid(password) && callback != null) {
				callback.onPasswordEntered(password);
			}
		} else if (v == findPasswordView) {
			if (callback != null) {
				callback.onForgetPassword();
			}
		}
	}

	/**
	 * Every dismiss, including those from outside this class, saves the current text for
	 * restoreInput and clears the field (none before the view is created).
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (passwordInput != null) {
			savedInput = passwordInput.getText().toString();
			passwordInput.setText("");
		}
	}

	public void restoreInput() {
		// Nothing is restored when no text was saved or the saved text was empty.
		if (!TextUtils.isEmpty(savedInput) && passwordInput != null) {
			passwordInput.setText(savedInput);
		}
	}

	private void clearInput() {
		if (passwordInput != null) {
			passwordInput.setText("");
		}
	}

	private boolean isPasswordValid(String password) {
		// The password is trimmed before this check, so input made only of spaces also counts as
		// empty.
		if (!"".equals(password)) {
			return true;
		} else {
			DialogUtils.showToast(context,
					"bdp_paycenter_tips_input_verify_pwd_null");
			return false;
		}
	}

}
