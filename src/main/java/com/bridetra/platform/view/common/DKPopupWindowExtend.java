/*
 * A PopupWindow created with its content view already set, ready for the caller to show.
 */
package com.bridetra.platform.view.common;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 悬浮窗大气泡用的 PopupWindow
 */
public class DKPopupWindowExtend extends PopupWindow {

	public DKPopupWindowExtend(Context context, View contentView) {
		super(context);
		setContentView(contentView);
	}
}
