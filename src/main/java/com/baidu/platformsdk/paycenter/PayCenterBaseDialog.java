/*
 * Common base for the pay-center dialogs: it sets the style, the full-screen window flag, the
 * background and non-cancelable mode, and leaves view creation to subclasses. Inflation happens in
 * onCreate, which the platform runs on the first show. For that reason, subclass setters called
 * earlier must keep their values in fields until createView binds them. Every show recomputes the
 * window width through adjustWidth.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ScreenSize;

public abstract class PayCenterBaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    protected Handler handler;

    public PayCenterBaseDialog(Context context) {
        super(context, ResourceIds.getStyleId(context, "bdp_dialog_style"));
        this.context = context;
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        // Order matters: the subclass builds and binds its views, onViewCreated may adjust them,
        // and only then does the view become the content.
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = createView(inflater);
        onViewCreated(contentView);

        setContentView(contentView);

        getWindow().setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_bg_white_round")));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Non-cancelable, so touching outside does nothing and the platform back handling will not
        // cancel the dialog.
        setCancelable(false);
    }

    protected abstract View createView(LayoutInflater inflater);

    protected void onViewCreated(View view) {
    }

    @Override
    public void show() {
        super.show();
        // Width is applied after super.show so it is recomputed on every show, which picks up any
        // orientation change since the last one.
        adjustWidth();
    }

    /**
     * Orientation 1 gives (screen height minus 2 margins) × 1.15, e.g. (640 − 44) × 1.15 = 685 px.
     * Orientation 0 gives screen width minus 2 margins, and any other value gives 0. A true
     * isFixedWidth overrides this with a fixed 278 dp. Returns the orientation code.
     */
    public int adjustWidth() {
        int orientation = DisplayUtils.getOrientation(context);
        int margin = DisplayUtils.dpToPx(context, 11.0F);
        int maxWidth = 0;
        if (orientation == 1) {
            int width = ScreenSize.getScreenHeight(context) - margin * 2;
            maxWidth = (int) (width * 1.15f);
        } else if (orientation == 0) {
            int width = ScreenSize.getScreenWidth(context) - margin * 2;
            maxWidth = width;
        }
        if (isFixedWidth()) {
            getWindow().setLayout(DisplayUtils.dpToPx(context, 278.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(maxWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return orientation;
    }

    /**
     * PayCenterCloseDialog returns true and PayCenterExtendDialog returns false.
     */
    protected abstract boolean isFixedWidth();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The super call does nothing here because the dialog is non-cancelable, so this dismiss
        // is what closes the dialog on back.
        dismiss();
    }

    @Override
    public void onClick(View v) {
    }

}
