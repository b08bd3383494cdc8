/*
 * A single callback carrying a web pay page's numeric outcome and its message.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Answer of a web pay page: 1 success, 0 fail, 1000 submitted (result not known yet).
 */
public interface PayCallbackListener {

    void onResult(int code, String message);
}
