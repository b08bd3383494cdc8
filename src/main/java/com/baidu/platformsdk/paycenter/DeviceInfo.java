/*
 * Works out the channel id once, in init, and serves the stored value afterwards; until init has
 * run, getChannel answers the empty string.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Install data of this copy of the SDK; getChannel answers the channel id (BDPlatformSDK.getChannel).
 */
public class DeviceInfo {
    private String channel;

    /**
     * The channel the game's manifest declares: meta-data "BDChannel", as text (android:value="8801" arrives as
     * a number). Without it the platform's channel, which init sets from Utils.getChannel (its default).
     */
    public void init(Context context) {
        // Taken first so that it stands when the manifest has no BDChannel or the package lookup
        // fails.
        channel = RequestConfig.getInstance().getChannel();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get("BDChannel") != null) {
                // String.valueOf keeps a text value as it is and turns the number 8801 into
                // "8801".
                channel = String.valueOf(metaData.get("BDChannel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * The channel id read at init, "" when there is none yet.
     */
    public String getChannel(Context context) {
        return channel == null ? "" : channel;
    }
}
