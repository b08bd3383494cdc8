/*
 * Implements the user controller interface with minimal behaviour. Initialisation reports
 * completion at once, one function code opens the floating view, and a registration success
 * becomes a login callback. UI commands and network responses are accepted but do nothing.
 */
package com.bridetra.platform.usercontroller;

import android.content.Context;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.OnInitCompleteListener;
import com.bridetra.platform.controllerinterf.UserControllerInterface;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.netresponse.SuspensionMenuResult;

import java.util.List;

public class UserController implements UserControllerInterface,
		DKResponseObserver {

	private List<SuspensionMenuResult> mArrayMenu;

	@Override
	public void onUICommand(ViewType vt, EventType et, Object data, int viewId) {

		switch (et) {

		}

	}

	@Override
	public void onNetResponseCallBack(int reqid, int controllerid, Object data) {

	}

	public void onRegisterSuccess(String uid, String name, String token) {
		// Builds the login response JSON with code 1021 and the user's uid, name and token, then
		// hands it to the platform login listener.
		DKProCallbackListener.onLoginProcess(JSONManager.getJsonBuilder()
				.buildDKLoginResPonse(1021, uid, name, token));
	}

	@Override
	public void startUpWithFunctionCode(int funcode, IDKSDKCallBack dkCallback) {
		// Only function code 10001 does anything here; the callback argument is never called.
		if (funcode == 10001) {
			DKPlatformInternal.getInstance().getControllerManager()
					.initView(ViewType.VT_FloatView, null);
		}

	}

	@Override
	public void init(Context gamecontext, OnInitCompleteListener onInitCompleteListener) {
		onInitCompleteListener.finishInitProcess(1);

	}
}
