/*
 * Receives each network result together with its request and controller ids.
 */
package com.bridetra.platform.usercontroller;

/**
 * 网络结果观察者
 */
public interface DKResponseObserver {

	void onNetResponseCallBack(int reqid, int controllerid, Object data);
}
