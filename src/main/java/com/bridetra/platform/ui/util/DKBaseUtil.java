/*
 * A lazily created singleton that answers orientation questions from DKPlatformInternal's
 * horizontal-screen setting and carries one shared view-visible flag.
 */
package com.bridetra.platform.ui.util;

import android.content.Context;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.util.ResourceUtil;

public class DKBaseUtil {
	
	private static volatile DKBaseUtil baseUtil = null;
	
	private boolean isViewShow = false;
	
	/**
	 * Double-checked locking: the volatile field and the second null check inside the lock mean
	 * that two threads racing here still get a single instance.
	 */
	public static DKBaseUtil getInstance(){
		if (null == baseUtil) {
			synchronized (DKBaseUtil.class) {
				if (null == baseUtil) {
					baseUtil = new DKBaseUtil();
				}
			}
		}
		return baseUtil;
	}

    /**
     * 屏幕切换
     */
	public int getLayoutSwitchPage(Context context, String strPortraitSCREEN, String strLandscapeSCREEN) {
		// Picks the landscape name when the platform reports a horizontal screen, otherwise the
		// portrait name, and resolves that name to a layout id through ResourceUtil.
		int idLayout = 0;

		if (DKPlatformInternal.getInstance().isHorizontalScreen()) {
			idLayout = ResourceUtil.getLayoutId(context,strLandscapeSCREEN);
		} else {
			idLayout = ResourceUtil.getLayoutId(context,strPortraitSCREEN);
		}

		return idLayout;
	}

	//是不是横向屏幕
	public boolean isScreenLandScape(){
		boolean result = false;
		if(DKPlatformInternal.getInstance().isHorizontalScreen()){
			result = true;
		}else{
			result = false;
		}
		return result;
	}

	public void setViewShow(boolean isViewShow) {
		this.isViewShow = isViewShow;
	}

	public boolean isViewShow() {
		return isViewShow;
	}
	
}
