/*
 * Template for init completion: the public finishInitProcess passes the state straight to the
 * protected onComplete that subclasses implement.
 */
package com.bridetra.platform;

/**
 * 初始化完成监听：控制器调用 finishInitProcess，交给 onComplete
 */
public abstract class OnInitCompleteListener {

	protected abstract void onComplete(int state);

	public void finishInitProcess(int state) {
		onComplete(state);
	}
}
