/*
 * Hosts the cashier (payment) flow. It reads the PayOrderInfo and a callback extra string from the
 * intent, wraps them for a PayFlowController, and starts that flow inside a window sized from the
 * screen and per-orientation dimension resources. A cancel result is stored at creation, so any
 * exit before the flow sets another result reports cancellation. The ViewControllerManager built
 * over the blank layout receives back presses, activity results and orientation changes. On each
 * configuration change the window is resized before the controllers are notified.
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

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.paycenter.CallbackExtraHolder;
import com.baidu.platformsdk.paycenter.ExchangeInfo;
import com.baidu.platformsdk.paycenter.PayFlowController;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ScreenSize;

/**
 * 收银台Activity
 */
public class CashierDeskActivity extends LoginWatchActivity {

    private ViewControllerManager controllerManager;
    private PayFlowController cashierController;
    /**
     * USER is package-private while ORDER is public, so code outside the package can attach an
     * order; CALLBACK_EXTRA carries a string.
     */
    static final String USER = "user";
    public static final String ORDER = "order";
    static final String CALLBACK_EXTRA = "callback_extra";
    private ViewGroup container;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any content, so a back press or early finish returns
        // PAY_RESULT_CODE_CANCEL with the "bdp_passport_pay_cancel" text.
        setCancelResult();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        // Set a blank layout.
        View blank = LayoutInflater.from(this).inflate(
                ResourceIds.getLayoutId(CashierDeskActivity.this, "bdp_paycenter_blank"), null);
        setContentView(blank);
        // An inner view of the blank layout; the manager below is built on the inflated root, not
        // on this view.
        container = (ViewGroup) findViewById(
                ResourceIds.getId(CashierDeskActivity.this, "bdp_paycenter_main"));

        // The order has to be present, because its ext info is read two lines below. The callback
        // holder then carries both that ext info and the callback extra string to the pay flow.
        PayOrderInfo order = getIntent().getParcelableExtra(ORDER);
        CallbackExtraHolder callback = new CallbackExtraHolder();
        callback.setCallbackExtra(getIntent().getStringExtra(CALLBACK_EXTRA));
        callback.setExtInfo(order.getExtInfo());
        // Sizes the window from the current configuration before any controller is shown.
        applyWindowSize(getResources().getConfiguration());

        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) blank);
        cashierController = new PayFlowController(controllerManager);
        // Every setter (order as ExchangeInfo, callback, a null merchant info) runs before
        // startFlow, which must come last.
        cashierController.setOrderInfo(ExchangeInfo.fromOrder(order));
        cashierController.setPayCallback(callback);
        cashierController.setMerchantInfo(null);

        cashierController.startFlow();
    }

    private void applyPadding() {
        int orientation = DisplayUtils.getOrientation(getBaseContext());
        int padding = DisplayUtils.dpToPx(getBaseContext(), 0.0F);

        if (orientation == 1) {
            container.setPadding(padding, padding / 2, padding, padding / 2);
        } else if (orientation == 0) {
            container.setPadding(padding / 2, padding, padding / 2, padding);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window is resized before the manager tells its controllers about the new
        // orientation.
        applyWindowSize(newConfig);

        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Results go only to the manager; super is not called.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    private void setCancelResult() {
        Intent it = new Intent();
        it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE,
                BDPlatformSDK.PAY_RESULT_CODE_CANCEL);
        it.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC,
                getString(ResourceIds.getStringId(CashierDeskActivity.this,
                        "bdp_passport_pay_cancel")));
        // RESULT_OK is used even for cancellation; the real outcome is the result-code extra.
        setResult(RESULT_OK, it);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }

    /**
     * Landscape width is screen width minus twice bdp_account_activity_land_padding, and height is
     * screen height minus twice bdp_payment_dialog_margin. Portrait uses bdp_dialog_login_margin
     * and bdp_paycenter_activity_height_padding instead. For example, a 1920×1080 landscape screen
     * with 100px and 40px yields a 1720×1000 window. Any other orientation value leaves the window
     * size unchanged.
     */
    private void applyWindowSize(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            int width = ScreenSize.getScreenWidth(this) - getResources()
                    .getDimensionPixelSize(
                            ResourceIds.getDimenId(this, "bdp_account_activity_land_padding"))
                            * 2;

            int height = ScreenSize.getScreenHeight(this) - getResources()
                    .getDimensionPixelSize(
                            ResourceIds.getDimenId(this, "bdp_payment_dialog_margin")) * 2;
            // Null attributes are replaced with new LayoutParams; otherwise the existing ones are
            // edited in place. setAttributes applies them either way.
            if (wmlp == null) {
                wmlp = new WindowManager.LayoutParams(width, height);
            } else {
                wmlp.width = width;
                wmlp.height = height;
            }
            getWindow().setAttributes(wmlp);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            int width = ScreenSize.getScreenWidth(this) - getResources().getDimensionPixelSize(
                    ResourceIds.getDimenId(this, "bdp_dialog_login_margin")) * 2;

            int height = ScreenSize.getScreenHeight(this) - getResources()
                    .getDimensionPixelSize(
                            ResourceIds
                                    .getDimenId(this, "bdp_paycenter_activity_height_padding")) * 2;
            // Same null-or-edit handling as the landscape branch.
            if (wmlp == null) {
                wmlp = new WindowManager.LayoutParams(width, height);
            } else {
                wmlp.width = width;
                wmlp.height = height;
            }
            getWindow().setAttributes(wmlp);
        }
    }
}
