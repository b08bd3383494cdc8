/*
 * Only a container for AdPageListener, whose two methods mark an ad page being shown and closed.
 */
package com.bridetra.platform;

/**
 * 开屏/广告页回调
 */
public class DkPageCallbackListener {

	public interface AdPageListener {
		void showView();

		void closeView();
	}
}
