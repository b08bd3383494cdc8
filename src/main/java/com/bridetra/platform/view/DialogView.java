/*
 * A dialog that cannot be dismissed by touching outside it, and that keeps the view passed to
 * setContentView so getContentView can return it.
 */
package com.bridetra.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bridetra.platform.util.ResourceUtil;

public class DialogView extends Dialog {
	private View mView;

	public DialogView(Context context, int theme) {
	    super(context, theme);
	    setCanceledOnTouchOutside(false);
	}
	
	public DialogView(Context context) {
		super(context,
				ResourceUtil.getStyleId(context, "dk_ad_dialog_style"));
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setContentView(View view) {
		mView = view;
		super.setContentView(view);
	}
	
	public View getContentView() {
	    return mView;
	}
	

}
