package com.bridetra.platform.update;

/**
 * 更新提示框、安装提示框的结果
 */
public interface DKHelperApkCallBack {
	/**
	 * @param isConfirm 点了确认按钮
	 * @param isClose 点了关闭按钮
	 * @param type 提示类型，安装提示框为 0
	 */
	void callBack(boolean isConfirm, boolean isClose, int type);
}
