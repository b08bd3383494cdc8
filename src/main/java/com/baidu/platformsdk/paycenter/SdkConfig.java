/*
 * Gives the build-time basic config version through one shared instance.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Build-time settings of this SDK.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    // 本版本需要的基础配置版本，与缓存的版本不同时重新获取
    private static final String BASIC_CONFIG_VERSION = "1";

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * A constant, so it changes only with a new build of this SDK.
     */
    public String getBasicConfigVersion() {
        return BASIC_CONFIG_VERSION;
    }
}
