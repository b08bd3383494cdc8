/*
 * Fired once per detected shake gesture.
 */
package com.bridetra.platform.floatview;

/**
 * 摇一摇回调，ShakeHelper 每检测到七次强烈晃动调用一次
 */
public interface ShakeCallBack {
	void callBack();
}
