/*
 * Receives whether an update check request succeeded.
 */
package com.bridetra.platform.update;

/**
 * 升级检测结果：true 为检测请求成功
 */
public interface CheckUpdateCallBack {

    void callBack(boolean ok);
}
