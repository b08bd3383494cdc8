/*
 * Receives the user's choice from the non-Wi-Fi download prompt.
 */
package com.bridetra.platform.ui.util;

/**
 * 非 Wi-Fi 下载提示框的结果，只有点了确认按钮才为 true
 */
public interface DKDownloadHintCallBack {
	void callBack(boolean isConfim);
}
