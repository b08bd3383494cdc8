/*
 * Holds the app-wide values every request sends, in one shared instance; getInstance and
 * getDefault return the same object. init sets the app id and key and hands the SessionStore its
 * context. It must therefore run before getSessionKey can find a saved session. Channel, package
 * name and uid prefer type are set separately and stay null or 0 until their setters run.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Common values sent with every request, set once at init.
 */
public class RequestConfig {
    private static final RequestConfig instance = new RequestConfig();

    private int appId;
    private String appKey;
    private String channel;
    private String packageName;
    private int uidPreferType;
    private SessionStore sessionStore;

    public static RequestConfig getInstance() {
        return instance;
    }

    public static RequestConfig getDefault() {
        return instance;
    }

    public void init(Context context, int appId, String appKey, SessionStore sessionStore) {
        this.appId = appId;
        this.appKey = appKey;
        this.sessionStore = sessionStore;
        // The store is used here without a null check, so init needs a non-null SessionStore.
        sessionStore.init(context);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUidPreferType(int uidPreferType) {
        this.uidPreferType = uidPreferType;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The account (uid) type the game prefers, as set at init.
     */
    public int getUidPreferType() {
        return uidPreferType;
    }

    /**
     * Gives the same value as getUidPreferType for any context.
     */
    public int getAccountPreferType(Context context) {
        return uidPreferType;
    }

    /**
     * Token of the current session, null without one.
     */
    public String getSessionKey() {
        // Null before init as well, since the store is only known after init.
        UserSession session = sessionStore == null ? null : sessionStore.getCurrentSession();
        return session == null ? null : session.getSessionToken();
    }
}
