/*
 * Abstract holder of the floating ball's shared state. The constructor sets nothing, so every
 * field starts null, false or 0 until a subclass fills it.
 */
package com.bridetra.platform.view.common;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

/**
 * 悬浮窗基类，保存子类共用的悬浮球状态
 */
public abstract class DKBaseSuspensionView {

	protected ImageView ivSuspensionView;// 悬浮球
	protected Handler handlerImageView;// 悬浮球动画的 Handler
	protected boolean isPopupWindowShow = false;// 大气泡是否显示
	protected int resourceId;// 悬浮球当前图片
	protected Runnable runnable;// 悬浮球状态动画任务，可为 null

	public DKBaseSuspensionView(Context context) {
	}
}
