/*
 * Callback for SDK results; the example game treats code 0 as success.
 */
package com.baidu.gamesdk;

/**
 * 回调给游戏的结果。
 */
public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
