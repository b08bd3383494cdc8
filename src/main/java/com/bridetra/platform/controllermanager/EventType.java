package com.bridetra.platform.controllermanager;

/**
 * 界面事件类型（目前没有事件）
 */
public enum EventType {
}
