/*
 * A DialogView subclass that adds only a constructor; all of its behaviour comes from DialogView.
 */
package com.bridetra.platform.dialog;

import android.content.Context;

import com.bridetra.platform.view.DialogView;

/**
 * 下载进度框，BDGameSDK 在进度到 100 时关闭它
 */
public class DKProgressSHDialog extends DialogView {

	public DKProgressSHDialog(Context context) {
		super(context);
	}
}
