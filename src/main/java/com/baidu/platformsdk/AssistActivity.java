/*
 * Launches another activity for result on behalf of an AssistInvoker. The caller stores the
 * invoker with setInvoker and then starts this activity. onCreate takes the invoker from the
 * static slot, clears the slot and lets the invoker launch from here. Results come back through
 * onActivityResult.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.platformsdk.utils.ActivityUtils;

/**
 * 
 * 代理启动的Activity，用来接收startActivityForResult的返回结果。
 * 
 */
public final class AssistActivity extends Activity {

    private AssistInvoker invoker;
    private static AssistInvoker pendingInvoker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        // With no pending invoker there is nothing to launch, so the activity closes at once.
        if (pendingInvoker == null) {
            finish();
        } else {
            invoker = pendingInvoker;
            // Clearing the static slot means each stored invoker is used by one activity only.
            pendingInvoker = null;
            invoker.startActivityForResult(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity stays open until the invoker reports that it has handled a result.
        if (invoker.onActivityResult(this, requestCode, resultCode, data)) {
            finish();
        }
    }

    public static void setInvoker(AssistInvoker invoker) {
        pendingInvoker = invoker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps on this activity have no effect.
        return true;
    }

}
