/*
 * Holds one process-wide app ID in a static field, null until assigned.
 */
package com.baidu.platformsdk.paycenter;

public class AppConfig {
    // 初始化时设置的应用ID
    public static String appId;
}
