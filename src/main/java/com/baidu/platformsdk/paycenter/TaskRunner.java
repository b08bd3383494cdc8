/*
 * Pairs a context with a Task and, on start, queues task.run(context) on one static thread pool
 * shared by every runner.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one task off the calling thread. All background work of the pay centre shares this pool.
 */
public class TaskRunner implements TaskHandle {

    /**
     * A cached pool makes threads on demand and reuses idle ones. The threads are daemons named
     * "bdp-task", so they do not keep the process alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bdp-task");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final Task task;

    public TaskRunner(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    /**
     * Returns at once; each call queues another run of the same task.
     */
    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                task.run(context);
            }
        });
    }

    /**
     * Package-level entry for queueing other work on the same pool.
     */
    static void post(Runnable work) {
        WORKERS.execute(work);
    }
}
