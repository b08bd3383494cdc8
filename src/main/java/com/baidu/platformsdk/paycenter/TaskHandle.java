package com.baidu.platformsdk.paycenter;

/**
 * Handle to a task that was already started (see SdkTaskFacade's start methods).
 */
public interface TaskHandle {
}
