/*
 * Routes requests between SDK callers, the user controller and the container activity.
 * invokeActivity registers the callback, keeps the intent and context, and starts user flows for
 * function codes 10001 to 10099. initView starts the container activity through the stored intent
 * when no container is attached, and otherwise forwards to the container. onUICommand sends UI
 * commands in view-type ranges 101 to 199 and 301 to 399 to the same UserController.
 * invokeActivity or dkLoginSupportPreApi must run before initView or startPaycenterActivity,
 * because those use the stored intent and context.
 */
package com.bridetra.platform.controllermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.platform.ActivityCallBackManager;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.controllerinterf.UserControllerInterface;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.usercontroller.UserController;

import java.io.Serializable;

/**
 * 控制器管理类
 *
 */
public final class ControllerManager implements BridgeInterface{
	
	private DKContainerActivity mContainer;
	private Intent mParamIntent;
	private Context mParamContext;
	/**
	 * A single UserController per manager serves both the function-code startup and the UI
	 * commands, so state it keeps persists across them.
	 */
	private UserController mUserControllerImpl = new UserController();

	/**
	 * Initializes the JSON manager first, then the network manager.
	 */
	public void initEnv(final Context context) {
		JSONManager.initJsonMgr();
		
		NetManager.initNetMgr();
	}
	/**
	 * 登记回调，功能码在用户功能区间内时启动对应的用户流程
	 * @param paramContext
	 * @param paramIntent
	 * @param _callback
	 */
	public void invokeActivity( final Context paramContext,
				final Intent paramIntent,
				final IDKSDKCallBack _callback) {

		// The intent carries only the id from ActivityCallBackManager, under "sdk_callback_id",
		// not the callback object itself.
		int callbackID = ActivityCallBackManager.addCallback(_callback);
		paramIntent.putExtra("sdk_callback_id", callbackID);
		mParamIntent = paramIntent;
		mParamContext = paramContext;
		DKProCallbackListener.setOnLoginProcessListener(_callback);
		int functionCode = paramIntent.getIntExtra("function_code", 0);
		// Both bounds are exclusive, so only codes 10001 to 10099 start a user flow. A missing
		// extra reads as 0 and, like 10100, only registers the callback.
		if( 10000 < functionCode &&
				functionCode < 10100){
			mUserControllerImpl.startUpWithFunctionCode(functionCode, _callback);
		}
	}

	public void dkLoginSupportPreApi(
				final Context paramContext,
				final Intent paramIntent,
				final IDKSDKCallBack _callback,
				final String userName,
				final String userPwd,
				final boolean showSdkLoading) {

		// Only the intent and context are kept, so a later initView launches the activity with
		// this intent.
		mParamIntent = paramIntent;
		mParamContext = paramContext;
	}
	/**
	 * talk to ui controller.
	 */
	@Override
	public void initView(ViewType vtype, Object data) {
		// With no container attached, the view id and data are written into the stored intent and
		// the activity is started. data is cast to Serializable: null passes, but a
		// non-Serializable object throws ClassCastException.
		if( mContainer == null ){
			mParamIntent.putExtra("sdk_view_id", vtype.getValue());
			Bundle bundle = new Bundle();
			bundle.putSerializable("dk_autologin_info",(Serializable)data);
			mParamIntent.putExtra("dk_autologin_info", bundle);
			mParamContext.startActivity(mParamIntent);
		}
		else{
			mContainer.initView(vtype, data);
		}
	}

	@Override
	public void onUICommand( ViewType viewType, EventType etype, Object uidata, int viewid) {
		//  UI传过来的命令处理请求.
		if( viewType.getValue() > 100 
				&& viewType.getValue() < 200)
			mUserControllerImpl.onUICommand(viewType, etype, uidata , viewid);
		// Both ranges go to the same handler. Every current ViewType value, 101 to 120 or 308,
		// falls inside one of them, while a value such as 200 would be dropped.
		if(viewType.getValue() > 300 && 
				viewType.getValue() < 400){
			mUserControllerImpl.onUICommand(viewType, etype, uidata ,viewid);
		}
	}

	@Override
	public void updateView(EventType etype, Object data,int viewId) {
		// Updates arriving while no container is attached are dropped rather than queued.
		if( mContainer != null )
			mContainer.updateView(etype, data,viewId);
	}

	@Override
	public void onError(EventType eType, int errorCode, int viewId) {
		
	}

	public void setActivityContainer(DKContainerActivity container){
		mContainer = container;
	}
	/**
	 * Starts the stored intent again, including any extras that earlier calls such as initView put
	 * into it.
	 */
	public void startPaycenterActivity(){
		mParamContext.startActivity(mParamIntent);
	}
	public Intent getIntent(){
		return mParamIntent;
	}
	public Context getSDKContext(){
		return mParamContext;
	}
	public DKContainerActivity getUIController(){
		return mContainer;
	}
	public UserControllerInterface getUserController(){
		return mUserControllerImpl;
	}
	/**
	 * Once the container is cleared, the next initView starts a new activity through the stored
	 * intent instead of updating a live view.
	 */
	public void setCotainerNull(){
		mContainer = null;
	}
}
