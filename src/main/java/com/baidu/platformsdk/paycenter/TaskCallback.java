/*
 * Wraps one ApiRequest and its ICallback as a Task, so a TaskRunner can send the request through
 * the shared HttpClient.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

/**
 * Sends one request when run and hands its result to the callback (on the worker thread).
 */
public class TaskCallback<T> implements Task {

    private final ApiRequest<T> request;
    private final ICallback<T> callback;

    public TaskCallback(Context context, ApiRequest<T> request, ICallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run(Context context) {
        // Each run sends the same request again, so running the task twice sends it twice.
        HttpClient.getInstance().call(request, callback);
    }
}
