/*
 * Fixes the order of one unit of work: run calls onStart, then doWork with the context it was
 * given, then onFinish. Subclasses supply doWork and may override the empty hooks, and run is
 * final so this order cannot change.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * Template run by a TaskRunner: onStart, doWork, then onFinish; an exception in doWork goes to
 * onError with code -1 before onFinish.
 */
public abstract class BaseTask implements Task {

    /**
     * The context the work gets is the one its TaskRunner was given.
     */
    public BaseTask(Context context) {
    }

    public void onStart() {
    }

    protected abstract void doWork(Context context);

    protected void onFinish(Context context) {
    }

    protected void onError(Context context, int errCode, String errMsg) {
    }

    @Override
    public final void run(Context context) {
        onStart();
        try {
            doWork(context);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null". Only Exception is caught,
            // so an Error leaves run before onFinish is called.
            onError(context, -1, String.valueOf(e.getMessage()));
        }
        onFinish(context);
    }
}
