/*
 * Shows the account authentication flow in a window sized for the current orientation. Its views
 * live in a ViewControllerManager built over a blank layout. onCreate first stores a default
 * result, then starts AuthenticateFlow in check-way-login or direct-authenticate mode, chosen by
 * an intent extra. The flow's callback writes the final result and finishes the activity. Back
 * presses go to the controller manager first, and the same manager is returned from
 * getViewControllerManager.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.account.authenticate.AuthenticateFlow;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.utils.ScreenSize;

@SuppressLint("NewApi")
public class AuthenticateActivity extends LoginWatchActivity {

    public static final String INTENT_KEY_IS_CHECK_WAY_LOGIN = "intent_key_is_check_way_login";

    private ViewControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores a success result (code 0, null description) in advance, so finishing before the
        // flow calls back still returns RESULT_OK with code 0.
        setResultData(0, 0, null);

        // setFinishOnTouchOutside exists only from API 11, so older devices skip it. Where it
        // runs, touches outside the window do not close the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        final View contentView = inflater.inflate(ResourceIds.getLayoutId(this, "bdp_blank"), null);
        setContentView(contentView);
        // The window size is applied once, from the configuration at creation time; this class
        // does not apply it again later.
        applyWindowLayout(getResources().getConfiguration());

        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) contentView);

        // If the extra is absent, the check-way-login path is taken.
        boolean isCheckWayLogin = getIntent().getBooleanExtra(
                INTENT_KEY_IS_CHECK_WAY_LOGIN, true);

        AuthenticateFlow authenticateFlow = new AuthenticateFlow(controllerManager, new AuthenticateFlow.Callback() {

            @Override
            public void onResult(boolean isSuccess, int resultCode, String resultDesc) {
                // Success maps to 0. Failure passes 1 only as a non-zero marker, so setResultData
                // stores the flow's own resultCode instead.
                setResultData(isSuccess ? 0 : 1, resultCode, resultDesc);
                finish();
            }
        });

        if (isCheckWayLogin) {
            authenticateFlow.startCheckWayLogin();
        } else {
            authenticateFlow.startAuthenticate();
        }
    }

    private void applyWindowLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置横屏的效果
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Landscape width is the screen dimension minus twice the side padding, for example
            // 1920 − 2×240 = 1440 px. When attributes already exist, their height is kept.
            int width = ScreenSize.getScreenDimension(this) - getResources().getDimensionPixelSize(ResourceIds.getDimenId(this, "bdp_account_activity_land_padding")) * 2;
            if (params == null) {
                params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                params.width = width;
            }
            getWindow().setAttributes(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Portrait height is the screen dimension minus twice the height padding, for example
            // 1920 − 2×200 = 1520 px. Width always fills the parent.
            int height = ScreenSize.getScreenDimension(this) - getResources().getDimensionPixelSize(ResourceIds.getDimenId(this, "bdp_account_activity_height_padding")) * 2;
            if (params == null) {
                // Without existing attributes the window uses wrap-content height, and the
                // computed height is ignored.
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = height;
            }
            getWindow().setAttributes(params);
        }
    }

    /**
     * A resultCode of 0 stores 0; any other value stores resultDataCode. The activity result is
     * RESULT_OK in both cases, so callers must read the outcome from the extras.
     */
    private void setResultData(int resultCode, int resultDataCode, String resultDataDesc) {
        Intent data = new Intent();
        if (resultCode == 0) {
            data.putExtra("intent_key_callback_result_code", resultCode);
        } else {
            data.putExtra("intent_key_callback_result_code", resultDataCode);
        }
        data.putExtra("intent_key_callback_result_desc", resultDataDesc);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        // The current controller handles back first; the activity closes only when the manager
        // returns false.
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }

}
