/*
 * Stand-in for the push client's receiver base class (the push client library is not served). Not the real
 * library: written from this SDK's callers. Push events arrive as broadcasts of ACTION_PUSH_EVENT sent to the
 * app's own package; EXTRA_METHOD names the callback and the other extras carry its arguments. PushManager
 * sends "bind" and "set_tags"; a pass-through message is a "message" broadcast (see messageIntent), and
 * "notification_arrived" / "notification_clicked" carry title, description and custom content.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The stub's onReceive never calls onDelTags, onListTags or onUnbind. The real receiver calls them
 * when results arrive for PushManager.delTags, listTags and stopWork.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_EVENT = "com.baidu.android.pushservice.stub.PUSH_EVENT";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    /** A pass-through message for this app, to be sent with context.sendBroadcast(..). */
    public static Intent messageIntent(Context context, String message, String customContent) {
        return eventIntent(context, "message")
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_CUSTOM_CONTENT, customContent);
    }

    static Intent eventIntent(Context context, String method) {
        return new Intent(ACTION_PUSH_EVENT).setPackage(context.getPackageName()).putExtra(EXTRA_METHOD, method);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_PUSH_EVENT.equals(intent.getAction())) {
            return;
        }
        String method = String.valueOf(intent.getStringExtra(EXTRA_METHOD));
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        switch (method) {
            case "bind":
                onBind(context, errorCode, intent.getStringExtra(EXTRA_APPID), intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
                break;
            case "set_tags":
                onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS),
                        intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
                break;
            case "message":
                onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
                break;
            case "notification_arrived":
                onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
                break;
            case "notification_clicked":
                onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
                break;
            default:
                break;
        }
    }
}
