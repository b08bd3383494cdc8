/*
 * Shows a cached ad, an image and a description read from the cache directory, inside an inflated
 * layout, and opens the ad's action URL in a browser when either is tapped. Construction inflates
 * the layout, wires the close button and the click listener, then queues setData on a Handler, so
 * the ad data arrives after the constructor returns. The click listener reads adInfo, which
 * setData fills, so taps before then return early. Subclasses supply onClose and onExit, and close
 * and exit both release the bitmap through destroy before calling them.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.Utils;

import java.util.Iterator;
import java.util.List;

public abstract class AdPageView extends LinearLayout {

	private TextView tv_des;
	private ImageView img_ad;
	private ImageView  btn_close;
	/**
	 * Filled by setData, either from the cache or as a default holding only an action URL; null
	 * until then.
	 */
	private AdInfo adInfo;
	private Context context;
	/**
	 * The bitmap now shown in img_ad, kept so destroy can recycle it; null when none was loaded.
	 */
	private Bitmap img;
	private View.OnClickListener listener;


	public AdPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdPageView(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
		this.context = context;
		// Records a show event each time a view is built, before any ad data is loaded.
		DKClickStatistic.getInstance().addStatstic("30");
		DKClickStatistic.getInstance().addBaiduMobileStatistic(context, "cp_ad_show_statistic");
		LayoutInflater.from(getContext()).inflate(ResourceUtil
				.getLayoutId(context, "dk_ad_layout"), this, true);
		btn_close = (ImageView) findViewById(ResourceUtil.getId(context, "btn_close"));
		btn_close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				close();
			}
			
		});
		// packageName and className are looked up anew on each click, so a browser removed since an
		// earlier click is not launched.
		listener = new OnClickListener() {
			String packageName = null;
			String className = null;

			@Override
			public void onClick(View v) {
			    DKClickStatistic.getInstance().addStatstic("31");
		        DKClickStatistic.getInstance().addBaiduMobileStatistic(context, "cp_ad_click_statistic");
				if (adInfo == null || adInfo.getActionurl()==null) {
					return;
				}
				Intent actionIntent=null;
				// resolve a browser activity, preferring a system app
				actionIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://api.vendor.example"));
				ResolveInfo pResolveInfo = context.getPackageManager()
						.resolveActivity(actionIntent, 0);
				List<ResolveInfo> pInfo = null;
				Iterator<ResolveInfo> iterator = null;
				this.packageName = null;
				this.className = null;
				if (pResolveInfo != null && pResolveInfo.activityInfo != null) {
					pInfo = context
							.getPackageManager()
							.queryIntentActivities(actionIntent,
									PackageManager.MATCH_DEFAULT_ONLY);
					iterator = pInfo.iterator();
				}
				if (iterator != null) {
					while (iterator.hasNext()) {
						ResolveInfo resolveInfo = iterator.next();
						this.packageName = resolveInfo.activityInfo.packageName;
						this.className = resolveInfo.activityInfo.name;
						// FLAG_SYSTEM is bit 0, so the masked value is 1 exactly for system apps;
						// when none qualifies, the loop ends holding the last match.
						int isSystemApps = ApplicationInfo.FLAG_SYSTEM&resolveInfo.activityInfo.applicationInfo.flags;
		                if(isSystemApps==1){
		                    break;
		                }
					}
				}
				// No browser was resolved, so there is nothing to launch.
				if (this.packageName == null || this.className == null) {
					return;
				}
				// The probe intent is reused, with its data and target replaced by the ad's URL
				// and the chosen activity, so that activity opens the ad directly.
				actionIntent.setAction(Intent.ACTION_VIEW);
				actionIntent.setData(Uri
						.parse(adInfo.getActionurl()));
				actionIntent.setClassName(this.packageName, this.className);
				context.startActivity(actionIntent);
			}

		};
		tv_des = (TextView) findViewById(ResourceUtil.getId(context, "tv_des"));
		if (listener != null) {
			tv_des.setOnClickListener(listener);
		}
		img_ad = (ImageView) findViewById(ResourceUtil.getId(context, "iv_ad"));
		if (listener != null) {
			img_ad.setOnClickListener(listener);
		}
		// The Handler binds to the constructing thread's Looper, so setData runs on that thread
		// and can touch the views; the new thread only posts it.
		final Handler handler = new Handler();
		Thread th = new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setData();
					}
				});
			}
		};
		th.start();
	}

	private void setData() {
		adInfo = (AdInfo) Utils.readFile(Utils.CACH_DIR, Utils.adInfoFile);
		Bitmap bitmap = null;
		if(adInfo != null){
			String imgUrl = adInfo.getImgurl();
			if (imgUrl != null) {
				// Only the last path segment names the cached image, e.g. .../ads/b.png reads
				// b.png; a URL with no slash is used whole.
				int index = imgUrl.lastIndexOf("/");
				if (index != -1) {
					imgUrl = imgUrl.substring(index + 1);
				}
				bitmap = Utils.readImage(Utils.CACH_DIR, imgUrl, null);
			}
			
			if (bitmap != null) {
				img_ad.setImageBitmap(bitmap);
				img = bitmap;
			}
			if (adInfo.getDescription() != null) {
				tv_des.setText(adInfo.getDescription());
			}
		}else{
			// With no cached ad, a default AdInfo holding only an action URL keeps taps working,
			// and a bundled drawable fills the image area.
			adInfo = new AdInfo();
			adInfo.setActionurl("http://m.baidu.com");
			img_ad.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"dk_default_ad"));
		}
	}
	
	/**
	 * Clears the ImageView before recycling so it never draws the freed bitmap; nulling img makes
	 * repeat calls do nothing.
	 */
	public void destroy(){
		if(img != null){
			img_ad.setImageBitmap(null);
			img.recycle();
			img = null;
		}
	}
	
	/**
	 * Called by the close button; exit runs the same cleanup but calls onExit instead.
	 */
	public void close() {
	    destroy();
	    onClose();
	}
	
	public abstract void onClose();
	
	public void exit(){
	    destroy();
	    onExit();
	}
	
	public abstract void onExit();
}
