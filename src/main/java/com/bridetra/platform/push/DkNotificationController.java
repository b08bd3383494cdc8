/*
 * Collects notification fields through setters, then show builds and posts one notification. Each
 * show takes a new id from a shared counter, so calls add notifications rather than replace one.
 * From API 26 the notification goes to the "dk_push" channel, which show creates each time.
 */
package com.bridetra.platform.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * 组装并发出一条通知：自定义布局（RemoteViews）或系统样式（文字加进度）
 */
public class DkNotificationController {

    private static final String CHANNEL_ID = "dk_push";
    /**
     * Shared by all instances and starts at 1; it only grows.
     */
    private static int sNotifyId = 1;

    private final Context mContext;
    private final NotificationManager mManager;
    private int mIcon;
    private String mTickerText;
    private String mMessage;
    private RemoteViews mContent;
    private int mMax;
    private int mProgress;
    private boolean mAutoCancel;
    private boolean mOngoing;
    private Intent mIntent;
    private boolean mCustom;

    public DkNotificationController(Context context) {
        // Keeps the application context when there is one, so the controller does not hold an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public void setTickerText(String tickerText) {
        mTickerText = tickerText;
    }

    public void setContent(RemoteViews content) {
        mContent = content;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setAutoCancel(boolean autoCancel) {
        mAutoCancel = autoCancel;
    }

    /** custom 为 true 时用自定义布局，否则用系统样式 */
    public void setPendingIntent(Intent intent, boolean custom) {
        mIntent = intent;
        mCustom = custom;
    }

    public void setOngoing(boolean ongoing) {
        mOngoing = ongoing;
    }

    /** 发出通知 */
    public void show() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // 8.0 起通知必须属于某个渠道，渠道名用应用名
            CharSequence name = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
            // Creating a channel with an id that already exists adds no second channel; it only
            // refreshes the name.
            mManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        // The ticker text also serves as the title.
        builder.setSmallIcon(mIcon)
                .setTicker(mTickerText)
                .setContentTitle(mTickerText)
                .setAutoCancel(mAutoCancel)
                .setOngoing(mOngoing)
                .setWhen(System.currentTimeMillis());
        // The custom layout needs both the flag from setPendingIntent and non-null content.
        // Otherwise the message text is shown, with a progress bar only when max is positive: max
        // 100 and progress 40 shows 40%.
        if (mCustom && mContent != null) {
            builder.setContent(mContent);
        } else {
            builder.setContentText(mMessage);
            if (mMax > 0) {
                builder.setProgress(mMax, mProgress, false);
            }
        }
        int id;
        synchronized (DkNotificationController.class) {
            // The class lock keeps ids unique across instances and threads.
            id = sNotifyId++;
        }
        if (mIntent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23, and apps targeting API 31 or higher must state
            // mutability.
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The id is also the request code, so each notification gets its own PendingIntent,
            // and FLAG_UPDATE_CURRENT cannot overwrite an earlier one's intent.
            builder.setContentIntent(PendingIntent.getActivity(mContext, id, mIntent, flags));
        }
        mManager.notify(id, builder.build());
    }
}
