/*
 * Implementers start their own screen from the given activity and later receive its outcome
 * through onActivityResult.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * What AssistActivity starts and hands its activity result to.
 */
public interface AssistInvoker {

    void startActivityForResult(Activity starter);

    /**
     * Returns true when the result was handled and the caller may finish.
     */
    boolean onActivityResult(Activity caller, int requestCode, int resultCode, Intent data);
}
