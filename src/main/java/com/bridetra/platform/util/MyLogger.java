/*
 * Wraps android.util.Log with a fixed tag and writes only while Constants.DEBUG is true. The flag
 * is read on each call, so switching it takes effect at once for loggers already created.
 */
package com.bridetra.platform.util;

import android.util.Log;

/**
 * 日志，仅在 Constants.DEBUG 打开时输出。
 */
public class MyLogger {

    private final String mTag;

    private MyLogger(String tag) {
        mTag = tag;
    }

    public static MyLogger getLogger(String tag) {
        return new MyLogger(tag);
    }

    public void d(String msg) {
        if (Constants.DEBUG) {
            // String.valueOf turns a null message into "null", which Log would otherwise reject
            // with a NullPointerException.
            Log.d(mTag, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        if (Constants.DEBUG) {
            Log.e(mTag, String.valueOf(msg));
        }
    }

    public void i(String msg) {
        if (Constants.DEBUG) {
            Log.i(mTag, String.valueOf(msg));
        }
    }

    public void v(String msg) {
        if (Constants.DEBUG) {
            Log.v(mTag, String.valueOf(msg));
        }
    }
}
