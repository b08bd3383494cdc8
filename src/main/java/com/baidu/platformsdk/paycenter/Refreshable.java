/*
 * Single-method contract for objects that redraw their data on demand.
 */
package com.baidu.platformsdk.paycenter;

/**
 * A controller that can redraw its data.
 */
public interface Refreshable {

    void refresh();
}
