/*
 * Holds process-wide SDK state in a lazily created singleton: the app key, the application context
 * and the session-invalid handling. initApplication must run before anything reads getAppContext,
 * because SessionInvalidSyner builds its session controllers and sends broadcasts with that
 * context. When one session controller reports an invalid session, SessionInvalidSyner resets the
 * others, sends a close broadcast, turns off auto login and forwards the event to the listener set
 * through setSessionInvalidListener.
 */
package com.baidu.gamesdk.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformSDK;

import java.util.ArrayList;
import java.util.List;

public class SDKContext {
	public String getAppKey() {
		return appKey;
	}

	public void init(String appKey) {
		this.appKey = appKey;
	}
	
	private SDKContext(){
	}
	/**
	 * The holder is initialized on the first getInstance call, and JVM class initialization makes
	 * the single instance visible to all threads without locking.
	 */
	static class SDKContextHolder{
		private SDKContextHolder() {
			
		}
		
		static SDKContext instance = new SDKContext();
	}
	
	public static SDKContext getInstance(){
		return SDKContextHolder.instance;
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}
	private String appKey;
	private Context appContext;
	public static void initApplication(Application application){
		SDKContext.getInstance().setAppContext(application.getApplicationContext());
		DKHelper.initApplication(application);
		BDPlatformSDK.getInstance().initApplication(application);
	}
	
	private SessionInvalidSyner sessionInvalidSyner;
	
	/**
	 * Called after platform init succeeds. It builds a new syncer, registers both session
	 * controllers and replaces the reference to any earlier syncer.
	 */
	public void synSessionInvalidNotification(){
		sessionInvalidSyner = new SessionInvalidSyner(this);
		sessionInvalidSyner.sync(true);
	}
	
	static class SessionInvalidSyner implements SessionInvalidListener {
		private List<SessionController> sessionModules= new ArrayList<SessionController>(2);
		
		SessionInvalidSyner(SDKContext sdkContext){
			this.sdkContext = sdkContext;
			BDPHelper.BDPSessionController bdpSessionModule = new BDPHelper.BDPSessionController(
					sdkContext.getAppContext(), this);
			sessionModules.add(bdpSessionModule);
			
			DKHelper.DKSessionController dkSessionModule = new DKHelper.DKSessionController(
					sdkContext.getAppContext(), this);
			sessionModules.add(dkSessionModule);
			
			// Setting the start time MIN_INTERVAL in the past lets the first invalidation pass the
			// throttle in run, even right after construction.
			lastInvalidSessionMillis = SystemClock.elapsedRealtime() - MIN_INTERVAL;
		}
		
		void sync(boolean reg){
			for(int i=0;i<sessionModules.size();++i){
				sessionModules.get(i).register(reg);
			}
		}
		private Handler handler = new Handler(Looper.getMainLooper());
		private SDKContext sdkContext;
		private long lastInvalidSessionMillis;
		private static final long MIN_INTERVAL = 3000L;
		
		@Override
		public void onSessionInvalid(Context context, SessionController source) {
			// Posting to the main looper runs every reset on the main thread, so
			// lastInvalidSessionMillis is read and written on one thread.
			handler.post(new BroadcastReset(source));
		}
		
		class BroadcastReset implements Runnable{
			private SessionController source;

			BroadcastReset(SessionController source){
				this.source = source;
			}
			
			@Override
			public void run() {
				long curSessionInvalidTime = SystemClock.elapsedRealtime();
				// An invalidation less than 3000 ms after the last handled one is dropped. For
				// example, if one was handled at 10000 ms, one at 11500 ms gives 1500 < 3000 and
				// is ignored, while one at 13000 ms is handled.
				if (curSessionInvalidTime - lastInvalidSessionMillis < MIN_INTERVAL) {
					return;
				}
				lastInvalidSessionMillis = curSessionInvalidTime;
				for (int i = 0; i < sessionModules.size(); ++i) {
					SessionController sessionController = sessionModules.get(i);
					// The reporting controller is skipped, and only the others are reset.
					if (sessionController != source) {
						sessionController.resetSession();
					}
				}

				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.bridetra.close");
				sdkContext.getAppContext().sendBroadcast(broadcastIntent);
				
				// 取消自动登录标识
				BDPHelper.setAutoLogin(sdkContext.getAppContext(), false);

				//通知外部callback
				SessionInvalidListener externalListener = 
						sdkContext.getSessionInvalidListener();
				// The listener is null before setSessionInvalidListener or after destroy, and then
				// the caller is not told.
				if(externalListener != null){
					externalListener.onSessionInvalid(sdkContext.getAppContext(), source);
				}
			}
		}

	}
	
	/**
	 * Forwards an invalidation to the caller as code 0, with the localized message plus ':' and
	 * the source name, or an empty name when it is null. After detatch it stays silent even if
	 * something still holds it.
	 */
	static class SessionInvalidWrapper implements SessionInvalidListener {
		private IResponse<Void> cpResponse;
		private boolean attatch = true;
		
		SessionInvalidWrapper(IResponse<Void> response){
			cpResponse = response;
		}
		
		public void detatch(){
			attatch = false;
		}
		
		@Override
		public void onSessionInvalid(Context context,
				SessionController source) {
			if(attatch && cpResponse != null){
				String sourceName = source.getName();
				String msg = StringUtils.get(context, "bd_game_session_invalid") 
						+ ":" + (sourceName==null?"":sourceName);
				cpResponse.onResponse(0, msg, null);
			}
		}
	}
	
	private SessionInvalidWrapper cpSessionInvalidWrapper;
	
	public void setSessionInvalidListener(IResponse<Void> response){
		cpSessionInvalidWrapper = new SessionInvalidWrapper(response);
	}
	
	SessionInvalidListener getSessionInvalidListener(){
		return cpSessionInvalidWrapper;
	}
	
	/**
	 * Detaching silences the old wrapper for anyone still holding it, and sync(false) unregisters
	 * the session controllers.
	 */
	public void destroy(){
		if(cpSessionInvalidWrapper != null){
			cpSessionInvalidWrapper.detatch();
		}
		cpSessionInvalidWrapper = null;
		if(sessionInvalidSyner != null){
			sessionInvalidSyner.sync(false);
		}
		sessionInvalidSyner = null;
	}
}
