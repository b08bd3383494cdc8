/*
 * A DialogView that shows the small progress layout, found by name through ResourceUtil.
 * showLoading sets the content and then shows it, so the layout is inflated afresh on every call.
 */
package com.bridetra.platform.dialog;

import android.content.Context;
import android.view.View;

import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.view.DialogView;

/**
 * 请求进行中显示的加载框
 */
public class DKProgressDialog extends DialogView {

	public DKProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 显示小的加载进度
	 */
	public void showLoading() {
		setContentView(View.inflate(getContext(),
				ResourceUtil.getLayoutId(getContext(), "dk_common_progress_small"), null));
		show();
	}
}
