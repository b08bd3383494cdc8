/*
 * Passed by the game to DkPlatform.showExitDialog, which hands it on to DKPlatformInternal.
 */
package com.bridetra.platform;

/**
 * 退出对话框确认退出时回调
 */
public interface DkExitListener {

	void exitGame();
}
