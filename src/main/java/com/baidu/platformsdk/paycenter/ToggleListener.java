/*
 * Callback that carries the new checked state of a toggle control.
 */
package com.baidu.platformsdk.paycenter;

public interface ToggleListener {

    void onToggle(boolean checked);
}
