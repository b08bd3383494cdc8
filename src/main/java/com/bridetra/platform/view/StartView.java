/*
 * Builds a full-screen splash view that shows a cached logo picked by date window and screen
 * orientation, and opens that logo's link on tap. Construction inflates the landscape or portrait
 * layout into a vertical LinearLayout, then starts a background task. That task reads the cached
 * logo list, picks an entry whose start/end window contains the current time, and loads its image
 * file from the cache directory. The chosen entry's click URL goes into mClickUrl, which the click
 * listener reads later. When no entry or image is found, a bundled default drawable is shown
 * instead.
 */
package com.bridetra.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

@SuppressLint("NewApi")
public class StartView extends RelativeLayout {

    private LinearLayout       mLayout;
    private LayoutParams       mLayoutParams;
    private Context            mContext;

    /**
     * Kept so onDetachedFromWindow can cancel a load that is still running; a cancelled AsyncTask
     * does not deliver onPostExecute.
     */
    private AsyncTask<Void, Void, Bitmap> mMainBitmapLoadTask;
    private ImageView          mainImageView;
    private Bitmap             mainBitmap;
    private View               mView;
    /**
     * Written by the background load from the selected logo entry and null until then, so taps
     * before the load finishes, or when no entry matched, do nothing.
     */
    private String             mClickUrl;

    public StartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartView(Context context) {
        super(context);
        init(context);
    }

    /**
     * initComponent must run before initParams because the load task's result is written into
     * mainImageView, which initComponent creates.
     */
    private void init(Context context) {
        this.mContext = context;
        initComponent();
        initParams();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == v) {
                    return;
                }
                if (TextUtils.isEmpty(mClickUrl)) {
                    return;
                }
                // This intent first finds apps able to handle a plain http VIEW request; the same
                // object is reused later with the real click URL and an explicit component.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://api.m.example"));
                ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, 0);
                Iterator<ResolveInfo> resolveIterator = null;
                if((resolveInfo != null) && (resolveInfo.activityInfo != null)) {
                    // MATCH_DEFAULT_ONLY keeps only activities that accept the default category,
                    // the ones an implicit startActivity could reach.
                    resolveIterator = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
                }
                String pkg = null;
                String cls = null;
                // If no system app is in the list, the loop ends with pkg and cls from the last
                // entry examined; an empty list leaves both null.
                if(resolveIterator != null) {
                    ResolveInfo resolve;
                    // stop at the first system app that can open the link
                    do {
                        if(!resolveIterator.hasNext()) {
                            break;
                        }
                        resolve = resolveIterator.next();
                        pkg = resolve.activityInfo.packageName;
                        cls = resolve.activityInfo.name;
                    } while((resolve.activityInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM);
                }
                // With no handler found, both the statistic and the launch are skipped.
                if (null == pkg || null == cls) {
                    return;
                }
                DKClickStatistic.getInstance().addStatstic("77");

                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mClickUrl));
                // Setting the class name makes the intent explicit, so the click URL goes straight
                // to the picked activity without a chooser.
                intent.setClassName(pkg, cls);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling keeps a pending load from updating mainImageView after the view has left the
        // window.
        if (mMainBitmapLoadTask != null) {
            mMainBitmapLoadTask.cancel(true);
            mMainBitmapLoadTask = null;
        }
        if (mainBitmap != null) {
            mainBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    private void initComponent() {
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout = newLayout();
        this.addView(mLayout, mLayoutParams);
        this.setGravity(Gravity.CENTER);

        // Orientation from DKPlatformInternal picks one of two layouts; setDefaultLogo makes the
        // same check, so the fallback drawable matches the inflated layout.
        if(DKPlatformInternal.getInstance().isHorizontalScreen()){
            mView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "dk_splash_layout_land"), null);
        }else{
            mView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "dk_splash_layout_port"), null);
        }
        mainImageView = (ImageView)mView.findViewById(ResourceUtil.getId(mContext,"iv_splash"));
        mLayout.addView(mView);
        DKClickStatistic.getInstance().addStatstic("76");
    }

    private void initParams() {
        //闪屏信息
        mMainBitmapLoadTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {

                return loadLogoBitmap(params);
            }

            //加载图片
            protected Bitmap loadLogoBitmap (Void... params){
                String fileName = Utils.logoInfoFile_landscape ;
                if(DKPlatformInternal.getInstance().isHorizontalScreen()){
                    fileName = Utils.logoInfoFile_landscape;
                }else{
                    fileName = Utils.logoInfoFile_portrait;
                }
                // Reads the cached list for the current orientation; at most the first two entries
                // are ever examined.
                ArrayList<LogoInfo> logoList = (ArrayList<LogoInfo>) Utils.readFile(
                        Utils.CACH_DIR, fileName);
                if(logoList == null || logoList.isEmpty()){
                    return null;
                }
                Bitmap logoBitmap = null;
                if(logoList.size() > 1){
                    LogoInfo logoInfo1 = logoList.get(0);
                    LogoInfo logoInfo2 = logoList.get(1);
                    if(isShowLogo(logoInfo1.getSdate(),logoInfo1.getEdate())
                            && isShowLogo(logoInfo2.getSdate(),logoInfo2.getEdate())){
                        //如果两个时间条内都匹配条件，就去level最小的
                        String url;
                        // The lower level wins, and equal levels go to the second entry. For
                        // example, levels 2 and 5 pick entry one, while 4 and 4 pick entry two.
                        if(logoInfo1.getLevel()<logoInfo2.getLevel()){
                            url = logoInfo1.getUrl();
                            mClickUrl = logoInfo1.getClick_url();
                        }else{
                            url = logoInfo2.getUrl();
                            mClickUrl = logoInfo2.getClick_url();
                        }
                        if(url!=null){
                            // Only the part after the last slash is used as the cache file name,
                            // so a URL ending in /img/a.png reads a.png from CACH_DIR; a value
                            // with no slash is used as it stands.
                            int indexOf = url.lastIndexOf("/");
                            if(indexOf!=-1){
                                url = url.substring(indexOf+1);
                            }
                        }
                        logoBitmap = Utils.readImage(Utils.CACH_DIR, url, null);

                    }else if(isShowLogo(logoInfo1.getSdate(),logoInfo1.getEdate())){
                        String url = logoInfo1.getUrl();
                        mClickUrl = logoInfo1.getClick_url();
                        if(url!=null){
                            int indexOf = url.lastIndexOf("/");
                            if(indexOf!=-1){
                                url = url.substring(indexOf+1);
                            }
                        }
                        logoBitmap = Utils.readImage(Utils.CACH_DIR, url, null);
                    }else if(isShowLogo(logoInfo2.getSdate(),logoInfo2.getEdate())){
                        String url = logoInfo2.getUrl();
                        mClickUrl = logoInfo2.getClick_url();
                        if(url!=null){
                            int indexOf = url.lastIndexOf("/");
                            if(indexOf!=-1){
                                url = url.substring(indexOf+1);
                            }
                        }
                        logoBitmap = Utils.readImage(Utils.CACH_DIR, url, null);
                    }

                }else{
                    // A one-entry list is shown only while the current time is inside that entry's
                    // window.
                    LogoInfo logoInfo = logoList.get(0);
                    if(isShowLogo(logoInfo.getSdate(),logoInfo.getEdate())){
                        String url = logoInfo.getUrl();
                        mClickUrl = logoInfo.getClick_url();
                        if(url!=null){
                            int indexOf = url.lastIndexOf("/");
                            if(indexOf!=-1){
                                url = url.substring(indexOf+1);
                            }
                        }
                        logoBitmap = Utils.readImage(Utils.CACH_DIR, url, null);
                    }

                }
                if(logoBitmap!=null){
                    return logoBitmap;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread, so the ImageView can be updated directly here.
                showLogoBitmap(bitmap);
            }

            //展示图片
            protected void showLogoBitmap(Bitmap bitmap) {
                // Null covers three cases: an empty or unreadable list, no entry inside its
                // window, or an image file that could not be read.
                if(bitmap != null){
                    mainImageView.setImageBitmap(bitmap);
                }else{
                    setDefaultLogo();
                }
            }
        };
        mMainBitmapLoadTask.execute();
    }

    /**
     * 设置默认logo
     */
    private void setDefaultLogo() {
        if(DKPlatformInternal.getInstance().isHorizontalScreen()){
            mainImageView.setImageResource(ResourceUtil.getDrawableId(mContext, "dk_splash_logo_l"));
        }else{
            mainImageView.setImageResource(ResourceUtil.getDrawableId(mContext, "dk_splash_logo_p"));
        }
    }

    private LinearLayout newLayout() {
        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    public void pauseLoading() {
    }

    /**
     * Clears every child, including the inflated splash layout, so mainImageView is no longer
     * displayed after this call.
     */
    public void destory() {
        removeAllViews();
        if (mainBitmap != null) {
            mainBitmap.recycle();
        }
    }

    /**
     * @param startTime 开始时间
     * @param endTime 终止时间
     * @return 是否显示logo
     */
    @SuppressLint("SimpleDateFormat")
    public boolean isShowLogo(String startTime, String endTime) {
        try {
            long current = System.currentTimeMillis();
            // A new formatter is made on each call. A null argument or text not in this pattern
            // throws, the catch below handles it, and the logo is hidden.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateStart = dateFormat.parse(startTime);
            Date dateEnd = dateFormat.parse(endTime);
            long start = dateStart.getTime();
            long end = dateEnd.getTime();
            // Both bounds are inclusive. With start 1000 ms and end 2000 ms, a current time of
            // 2000 returns true and 2001 returns false.
            if (current < start || current > end) {
                return false;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

}
