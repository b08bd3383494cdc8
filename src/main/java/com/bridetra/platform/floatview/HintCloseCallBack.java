/*
 * Receives the user's choice from the confirm box for hiding the float window.
 */
package com.bridetra.platform.floatview;

/**
 * 隐藏悬浮窗确认框的结果，只有点了确认按钮才为 true
 */
public interface HintCloseCallBack {
	void callBack(boolean isConfim);
}
