/*
 * Performs one keep-alive round per start request. An intent with the tick action sends one
 * keep-alive request, but only if the app is in the foreground, a session key exists and the
 * network is available. Any other intent, or any failed condition, stops the service at once.
 * After the request completes, the service stops itself whether or not the request succeeded,
 * refreshing BackgroundChecker's alive state only on success.
 */
package com.baidu.platformsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.platformsdk.paycenter.BackgroundChecker;
import com.baidu.platformsdk.paycenter.HttpClient;
import com.baidu.platformsdk.paycenter.KeepAliveRequest;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.RequestConfig;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.NetworkChecker;

public final class BDPlatformService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android can deliver when it restarts a sticky service, stops the
        // service like any other action.
        if (intent != null && "com.baidu.platformsdk.BDPlatformService.tick".equals(intent.getAction())) {
            tickKeepAlive();
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void tickKeepAlive() {
        if (!BackgroundChecker.isForeground(this)) {
            Logger.info(BDPlatformService.class.getSimpleName(),
                    "application background, quit");
            stopSelf();
        } else {
            if (RequestConfig.getInstance().getSessionKey() == null) {
                stopSelf();
            } else {
                if (!NetworkChecker.isNetworkAvailable(this)) {
                    // abandon
                    stopSelf();
                } else {
                    KeepAliveRequest request = KeepAliveRequest.create(this,
                            SessionStore.getInstance().getLoginState());
                    // stopSelf runs inside the callback rather than right after send, so the
                    // service stays up for the request. A zero result code also refreshes the
                    // alive state first.
                    HttpClient.getInstance().send(request, UICallback.wrap(new ICallback<Void>() {

                        @Override
                        public void onCallback(int resultCode, String resultDesc, Void result) {
                            if (resultCode == 0) {
                                Logger.info(BDPlatformService.class.getSimpleName(),
                                        "keep alive success, continue");
                                BackgroundChecker.refreshAliveState(BDPlatformService.this);
                            }
                            stopSelf();
                        }
                    }));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
