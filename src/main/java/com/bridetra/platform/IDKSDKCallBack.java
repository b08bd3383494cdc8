/*
 * Base type for every SDK callback; subclasses implement onResponse to receive the JSON result
 * text.
 */
package com.bridetra.platform;

/**
 * SDK 回调：结果为 JSONBuilder 生成的 JSON 文本
 */
public abstract class IDKSDKCallBack {

	public abstract void onResponse(String resultData);
}
