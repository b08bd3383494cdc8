/*
 * Contract for the user controller. It takes UI commands tagged with view and event type, starts a
 * flow for a function code with a callback, and runs initialization against the game's context,
 * reporting through OnInitCompleteListener.
 */
package com.bridetra.platform.controllerinterf;

import android.content.Context;

import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.OnInitCompleteListener;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;

/**
 * 用户控制器
 */
public interface UserControllerInterface {

	void onUICommand(ViewType vt, EventType et, Object data, int viewId);

	void startUpWithFunctionCode(int funcode, IDKSDKCallBack dkCallback);

	void init(Context gamecontext, OnInitCompleteListener onInitCompleteListener);
}
