/*
 * Declares the one method a TaskRunner calls on its worker thread, passing the runner's context.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

/**
 * A unit of work that a TaskRunner runs on a worker thread.
 */
public interface Task {

    void run(Context context);
}
