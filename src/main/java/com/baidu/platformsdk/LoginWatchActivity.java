/*
 * Abstract base for screens that need a login. onCreate registers a receiver for the close action
 * and onDestroy unregisters it, so a subclass that overrides either must call super for the
 * receiver to be both registered and released. Subclasses also expose their ViewControllerManager.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActivityUtils;

/**
 * Base of the screens that need a login: it closes the screen when the session ends, which
 * SDKContext and DKDialogUtil announce with the broadcast "com.bridetra.close".
 */
public abstract class LoginWatchActivity extends Activity {

    private static final String ACTION_CLOSE = "com.bridetra.close";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter finishes the screen; the content of the intent is
            // ignored.
            finish();
        }
    };

    protected abstract ViewControllerManager getViewControllerManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The broadcast comes from this app itself.
        ActivityUtils.registerOwnReceiver(this, closeReceiver, new IntentFilter(ACTION_CLOSE));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
