/*
 * Callback with no arguments; the example game finishes its activity inside it.
 */
package com.baidu.gamesdk;

/**
 * 退出对话框确认退出时回调，随后 SDK 被销毁。
 */
public interface OnGameExitListener {
	void onGameExit();
}
