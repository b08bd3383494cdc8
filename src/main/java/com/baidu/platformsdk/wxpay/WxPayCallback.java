/*
 * Single-method callback through which WxPayHelper reports plugin download and payment outcomes.
 */
package com.baidu.platformsdk.wxpay;

/**
 * Answer of the WeChat pay plugin: 0 success, 2 fail, 3 cancel, other submitted.
 */
public interface WxPayCallback {

    void onResult(int resultCode, String resultMsg);
}
