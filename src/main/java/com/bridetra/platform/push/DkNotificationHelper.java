/*
 * Shows push notifications for a PushBean through a DkNotificationController, using the system
 * style below API level 14 and a custom RemoteViews layout from then on. A single instance is
 * created lazily under a lock and keeps the first Context it was given. show records the bean and
 * dispatches on mStyle. Both paths build a click Intent from the bean's type: types 1 and 2 open
 * its URL, type 3 launches the named app or falls back to the URL, and any other type leaves the
 * Intent empty.
 */
package com.bridetra.platform.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.List;

import com.bridetra.platform.util.ResourceUtil;

public class DkNotificationHelper {

    private static DkNotificationHelper mInstatnce = null;
    private DkNotificationController mController = null;
    private Context mContext = null;
    private PushBean mPushBean = null;
	private RemoteViews mRemoteViews = null;
	/**
	 * Set once in the constructor, but it is public. A value other than the two style constants
	 * makes show do nothing.
	 */
	public int mStyle = 1;
	public static final int STYLE_SYSTEM = 0x01;
	public static final int STYLE_CUSTOM = 0x02;

	
	private static final Object mLock = new Object();

    private DkNotificationHelper(Context pContext) {
		
		// Devices below API level 14 take the system style, and all others take the custom
		// RemoteViews style.
		if (Build.VERSION.SDK_INT < 14) {
			mStyle = STYLE_SYSTEM;
		} else {
			mStyle = STYLE_CUSTOM;
		}
		
        mContext = pContext;
        mController = new DkNotificationController(pContext);

    }
    /**
     * Only the Context passed on the first call is kept, and later contexts are ignored once the
     * instance exists.
     */
    public static DkNotificationHelper getInstatnce(Context pContext) {
        if (mInstatnce == null) {
			synchronized (mLock) {
				if (mInstatnce == null)
					mInstatnce = new DkNotificationHelper(pContext);
			}
        }
        return mInstatnce;
    }
    
    /**
     * context is used only to build the click Intent, while resource lookups use the stored
     * mContext.
     */
    public void show(Context context,Bitmap bitmap, PushBean pushBean) {
		mPushBean = pushBean;
		switch (mStyle) {
			case STYLE_SYSTEM :
				showSystemNotifi(context,bitmap,pushBean);
				break;
			case STYLE_CUSTOM :
				showCustomNotifi(context,bitmap,pushBean);
				break;
			default :
				break;
		}
    	
    }
	
	/**
	 * Layout, ids and drawable are looked up by name at run time in mContext's package, so they
	 * must exist there. The second setPendingIntent argument is true here and false on the system
	 * path.
	 */
	private void showCustomNotifi(Context context,Bitmap bitmap, PushBean pushBean) {
		
		mController.setIcon(ResourceUtil.getDrawableId(mContext, "dk_push_logo"));
		mController.setTickerText(pushBean.getTitle());   
		// A new RemoteViews is built on each call, replacing the one held from the previous
		// notification.
		mRemoteViews = new RemoteViews(
								mContext.getPackageName(),
								ResourceUtil.getLayoutId(mContext, "dk_notification_layout"));
		mRemoteViews.setTextViewText(ResourceUtil.getId(mContext, "dk_notification_img_title"), pushBean.getTitle());
		mRemoteViews.setTextViewText(ResourceUtil.getId(mContext, "dk_notification_img_text"), pushBean.getContent());
		mRemoteViews.setImageViewBitmap(ResourceUtil.getId(mContext, "dk_notification_img_icon"), bitmap);
		mController.setAutoCancel(true);
		mController.setPendingIntent(clickIntent(context,pushBean), true);
		mController.setContent(mRemoteViews);
		mController.setOngoing(false);
		mController.show();		
	}

	private void showSystemNotifi(Context context,Bitmap bitmap, PushBean pushBean) {
		
		mController.setIcon(ResourceUtil.getDrawableId(mContext, "dk_push_logo"));
		mController.setTickerText(pushBean.getTitle());   
		mController.setMessage(pushBean.getContent());
		// Max 100 with progress 0 is set only on the system path.
		mController.setMax(100);
		mController.setAutoCancel(true);
		mController.setProgress(0);
		mController.setPendingIntent(clickIntent(context,pushBean), false);
		mController.setOngoing(false);
		mController.show();
		
	}
		
	private void openurl(Context context, Intent intent, PushBean pushbean) {
		// Leaves the intent untouched when the URL is null or empty, so the click Intent stays
		// empty.
		if(TextUtils.isEmpty(pushbean.getUrl())){
			return;
		}
		Uri uri = Uri.parse(pushbean.getUrl());
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private void openAPP(Context context, PushBean pushbean, Intent intent) {
		if(TextUtils.isEmpty(pushbean.getPkgName())){
			return;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			// A package that isn't installed throws NameNotFoundException, which becomes null so
			// the URL fallback below runs.
			pi = pm.getPackageInfo(pushbean.getPkgName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
		}
		//has installed
		if(pi != null){
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			// NEW_TASK is added before the lookup, so it is set on both the launcher and the URL
			// branch. openurl adds it again, which changes nothing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent,0);
			// no launcher activity: fall back to the url
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null ) {
				// If the package has several launcher activities, the first one returned is used.
				String className = ri.activityInfo.name;
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(pushbean.getPkgName(), className));
			}else {
				if(!TextUtils.isEmpty(pushbean.getUrl()))
					openurl(context,intent, pushbean);
			}
		}else {
			if(!TextUtils.isEmpty(pushbean.getUrl()))
				openurl(context,intent, pushbean);
		}
	}	
	
    private Intent clickIntent(Context context, PushBean pushBean) {
        Intent intent = new Intent();
        // getType() is dereferenced directly, so a null type throws NullPointerException here.
        // Types "1" and "2" take the same URL path.
        if (pushBean.getType().equals("1")) {
			openurl(context,intent,pushBean);
        } else if (pushBean.getType().equals("2")) {
			openurl(context,intent,pushBean);
        } else if (pushBean.getType().equals("3")) {
			openAPP(context,pushBean,intent);
        }

        return intent;
    }


}
