/*
 * Account page that hosts a stack of view controllers in an empty layout. It starts the stack with
 * either the password form or the phone binding controller, chosen by the ACTION extra. The
 * failure result is set before anything is shown, so closing the page without another result being
 * set reports failure. Back presses go to the controller stack first and only close the activity
 * when the stack does not take them.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.PhoneBindController;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

/**
 * 账号页面：ACTION 0 修改密码，1 绑定手机，2 更换手机。
 * Result 0 when done, otherwise -4001 with bdp_fail.
 */
public class SapiWebActivityNew extends LoginWatchActivity {

    public static final String ACTION = "ACTION";

    private ViewControllerManager controllerManager;

    /**
     * Opens the page without a result callback; a non-Activity context gets a new task.
     */
    public static void show(Context context, int action) {
        Intent intent = new Intent(context, SapiWebActivityNew.class);
        intent.putExtra(ACTION, action);
        if (!(context instanceof Activity)) {
            // Android requires a new task when startActivity is called from a context that is not
            // an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        // Set up front so that it is the result if the user leaves early.
        ActivityUtils.setCallbackResult(this, BDPlatformSDK.BIND_PHONE_RESULT_CODE_FAIL,
                ResourceHelper.getString(this, "bdp_fail"));

        View contentView = LayoutInflater.from(this).inflate(ResourceIds.getLayoutId(this, "bdp_blank"), null);
        setContentView(contentView);
        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) contentView);
        // 1 and 2 both go to the phone form, which binds or rebinds by the session's phone
        if (getIntent().getIntExtra(ACTION, 0) == 0) {
            // An absent ACTION defaults to 0 and opens the password form; every other value, not
            // only 1 and 2, goes to the phone form. The full extras are passed on so the
            // controller can read them.
            controllerManager.showNext(new ModifyPasswordActivity.PasswordForm(controllerManager), getIntent().getExtras());
        } else {
            controllerManager.showNext(new PhoneBindController(controllerManager), getIntent().getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // The activity handles back itself only when the manager reports that it did not.
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected ViewControllerManager getViewControllerManager() {
        // Hands LoginWatchActivity the manager built in onCreate; it is null before onCreate runs.
        return controllerManager;
    }
}
