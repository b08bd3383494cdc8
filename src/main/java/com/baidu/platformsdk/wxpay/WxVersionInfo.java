/*
 * Immutable holder for three version numbers. WxPayHelper.getVersionInfo fills it through the
 * package-private constructor, so other packages can read it but not build it.
 */
package com.baidu.platformsdk.wxpay;

/**
 * Versions sent with a WeChat order: this SDK's plugin interface, the installed pay plugin and
 * WeChat itself (0 = not installed).
 */
public class WxVersionInfo {

    private final int sdkVersion;
    private final int pluginVersion;
    private final int weixinVersion;

    WxVersionInfo(int sdkVersion, int pluginVersion, int weixinVersion) {
        this.sdkVersion = sdkVersion;
        this.pluginVersion = pluginVersion;
        this.weixinVersion = weixinVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    public int getWeixinVersion() {
        return weixinVersion;
    }
}
