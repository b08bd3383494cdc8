/*
 * Hands the application to BDGameSDK.initApplication right after the framework's own onCreate,
 * before any activity starts.
 */
package com.example.game;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

/**
 * Example game (not part of the SDK): its Application readies the SDK's resources.
 */
public class ExampleApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
