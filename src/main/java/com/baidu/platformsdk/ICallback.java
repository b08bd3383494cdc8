/*
 * Single-method callback that delivers a result code, its description and a typed result.
 */
package com.baidu.platformsdk;

/**
 * 平台内部的结果回调。
 */
public interface ICallback<T> {
    void onCallback(int resultCode, String resultDesc, T result);
}
