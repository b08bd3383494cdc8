/*
 * Mutable statics that the rest of the layer reads directly. domain picks which server addresses
 * load() writes into PAY_URL and ACCOUNT_URL, and ready records that this has happened. Init code
 * sets the other values; reset() returns everything to the online defaults.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.BDPlatformSetting;

/**
 * Process-wide settings of the platform layer: server addresses per domain and values set at init.
 */
public class ApiConstants {

    private static final String ONLINE_PAY_URL = "http://pay.sdkvendor.example/sdk/pay";
    private static final String ONLINE_ACCOUNT_URL = "http://account.sdkvendor.example/sdk/account";
    private static final String DEBUG_PAY_URL = "http://pay.debug.sdkvendor.example/sdk/pay";
    private static final String DEBUG_ACCOUNT_URL = "http://account.debug.sdkvendor.example/sdk/account";

    /**
     * Changing this alone does not move the URLs; load() must run afterwards.
     */
    public static BDPlatformSetting.Domain domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;

    public static int orientation = 0;

    // 内存中的当前会话，为空时由 SessionStore 从存储读回
    public static UserSession cachedSession;

    public static String statAppKey = "bdp_stat_app";

    public static String deviceKeyA;
    public static String deviceKeyB;

    public static boolean ready = false;

    // 支付服务地址
    public static String PAY_URL = ONLINE_PAY_URL;
    // 账号服务地址
    public static String ACCOUNT_URL = ONLINE_ACCOUNT_URL;

    /**
     * Fills the addresses for the current domain.
     */
    public static void load() {
        // Any domain other than DOMAIN_DEBUG falls back to the online addresses.
        if (domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
            PAY_URL = DEBUG_PAY_URL;
            ACCOUNT_URL = DEBUG_ACCOUNT_URL;
        } else {
            PAY_URL = ONLINE_PAY_URL;
            ACCOUNT_URL = ONLINE_ACCOUNT_URL;
        }
        ready = true;
    }

    /**
     * Clears the session and device keys too, so the next session read goes back to storage, per
     * the field's own comment.
     */
    public static void reset() {
        domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;
        PAY_URL = ONLINE_PAY_URL;
        ACCOUNT_URL = ONLINE_ACCOUNT_URL;
        cachedSession = null;
        deviceKeyA = null;
        deviceKeyB = null;
        ready = false;
    }
}
