/*
 * Reports the soft keyboard opening or closing by comparing each new height with the previous one
 * in onSizeChanged. The input mode listener gets true when the view got shorter and false when it
 * got taller.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tells from its own size changes when the soft keyboard opens (the layout gets shorter) or
 * closes (taller again).
 */
public class ScreenSizeObRelativeLayout extends RelativeLayout {

    private OnInputModeListener inputModeListener;

    public interface OnInputModeListener {
        void onInputModeOpen(boolean open);
    }

    public interface OnSizeChangeListener {
        void onSizeChange(boolean keyboardVisible);
    }

    public ScreenSizeObRelativeLayout(Context context) {
        super(context);
    }

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputModeListener(OnInputModeListener listener) {
        inputModeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change is a rotation, not the keyboard.
        if (oldh == 0 || w != oldw || h == oldh || inputModeListener == null) {
            return;
        }
        // Example: height 1200 to 700 reports true, and 700 back to 1200 reports false.
        inputModeListener.onInputModeOpen(h < oldh);
    }
}
