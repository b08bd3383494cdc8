/*
 * Reports network state from the active network of the SDK context. A missing context or
 * ConnectivityManager reads as no network.
 */
package com.bridetra.platform.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.util.Utils;

/**
 * Network state of the device, read through the SDK context. Without a context it reports no
 * network.
 */
public class ConnectManager {

    private static final ConnectManager sInstance = new ConnectManager();

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return sInstance;
    }

    private static NetworkInfo activeNetwork() {
        Context context = DKPlatformInternal.getInstance().getSDKContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns null, which callers treat as disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "wifi", the mobile network's type name in lower case, or "none". */
    public String getConnectionString() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is checked only after a connected network is confirmed, and it uses Utils.isWifi,
        // not the type of the active network.
        if (isWificonn()) {
            return "wifi";
        }
        // For example, the type name "MOBILE" gives "mobile"; String.valueOf turns a null type
        // name into "null" instead of throwing.
        return String.valueOf(info.getTypeName()).toLowerCase();
    }

    public static boolean isNetConnect() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWificonn() {
        Context context = DKPlatformInternal.getInstance().getSDKContext();
        return context != null && Utils.isWifi(context);
    }
}
