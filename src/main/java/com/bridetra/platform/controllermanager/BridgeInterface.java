/*
 * Contract between controllers and views: build a view of a given type, pass UI commands up, and
 * push updates or error codes to a view picked by id.
 */
package com.bridetra.platform.controllermanager;

/**
 * 控制器与界面之间的桥
 */
public interface BridgeInterface {

	void initView(ViewType vtype, Object data);

	void onUICommand(ViewType viewType, EventType etype, Object uidata, int viewid);

	void updateView(EventType etype, Object data, int viewId);

	void onError(EventType eType, int errorCode, int viewId);
}
