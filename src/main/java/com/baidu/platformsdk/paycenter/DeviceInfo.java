package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Install data of this copy of the SDK; getDeviceId answers the channel id (BDPlatformSDK.getChannel).
 */
public class DeviceInfo {
    private String channel;

    public void init(Context context) {
        channel = RequestConfig.getInstance().getChannel();
    }

    /**
     * The channel id given at init, "" before init.
     */
    public String getDeviceId(Context context) {
        return channel == null ? "" : channel;
    }
}
