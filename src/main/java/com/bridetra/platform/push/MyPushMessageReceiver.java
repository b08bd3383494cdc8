/*
 * Receives the push service's callbacks and turns them into local state, notifications and
 * statistics. On a successful bind it stores the channel and user ids through SharePreferenceUtil
 * and registers a version tag and an app-id tag. A pass-through message is parsed as JSON into a
 * PushBean, and its icon is downloaded with Picasso. A notification is shown through
 * DkNotificationHelper only once that bitmap arrives. Arrivals and clicks are reported to
 * DKClickStatistic, and clicks are also appended to the shared PushUtils.logStringCache text,
 * while the tag and unbind callbacks only log their results.
 */
package com.bridetra.platform.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();
    /**
     * Static so that it outlives the receiver object, which can be discarded once onMessage
     * returns while an icon is still loading. Each target stays here from just before its load
     * starts until onBitmapLoaded or onBitmapFailed removes it.
     */
    private static final Set<Target> sLoading = new HashSet<Target>();

    /**
     * 绑定请求的结果回调。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
 
        // Only a successful bind (errorCode 0) stores the ids and sets tags; any other code leaves
        // the stored values untouched and does nothing more.
        if (errorCode == 0) {
        	//保存 channelId 和 userid 到本地
        	SharePreferenceUtil.getInstance(context).saveString("push_channelid", channelId);
        	SharePreferenceUtil.getInstance(context).saveString("push_userid", userId);
        	//标签：版本号和 appid
         	List<String> tags = new ArrayList<String>();
            tags.add("4.2.1");
            String appid_temp=SharePreferenceUtil.getInstance(context).getString("mAppid");
            if(!"".equals(appid_temp))
            	tags.add(appid_temp);
            // The tag result comes back asynchronously through onSetTags, which only logs the
            // success and failure lists.
            PushManager.setTags(context,tags);          
        }
    }

    /**
     * 接收透传推送通知
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(final Context context, String message,
            String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d("push", messageString);
        // An empty or null payload is dropped before any parsing is attempted.
        if(TextUtils.isEmpty(message))
        	return;
        final PushBean bean=ParsePushMessage(message);
        //下载icon url
        if(bean==null||TextUtils.isEmpty(bean.getIconurl()))
        	return;
        // The anonymous target keeps default identity equality, so remove(this) drops exactly this
        // entry from sLoading even when several icons load at once.
        Target target = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				// Removal comes first, so the set lets go of the target whether or not the bitmap
				// is usable.
				sLoading.remove(this);
	        	// A null bitmap ends the message silently; otherwise the helper shows a
	        	// notification built from the icon and the parsed bean.
	        	if(bitmap!=null)
	        		DkNotificationHelper.getInstatnce(context).show(context, bitmap, bean);

			}
			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// A failed download shows no notification; the target is only released.
				sLoading.remove(this);
			}
		};
        // Picasso holds a Target only weakly: keep it until the icon has arrived or failed
        sLoading.add(target);
        // The target must already be in sLoading before into() runs, since Picasso can deliver a
        // memory-cached bitmap synchronously inside into(). Adding it afterwards would leave an
        // already finished target in the set for good.
        Picasso.with(context).load(bean.getIconurl()).into(target);
    }

    /**
     * Reads every field with optString, so a missing key becomes an empty string rather than an
     * error. The bean is created before parsing, so text that is not a JSON object still yields a
     * non-null bean, with none of its setters called, after the stack trace is printed.
     */
    private PushBean ParsePushMessage(String string){
    	PushBean bean=null;
		try {
			bean=new PushBean();
	    	JSONObject jo=new JSONObject(string);
	    	bean.setContent(jo.optString("content"));
	    	bean.setIconurl(jo.optString("iconurl"));
	    	bean.setId(jo.optString("id"));
	    	bean.setPkgName(jo.optString("pkgname"));
	    	bean.setTitle(jo.optString("title"));
	    	bean.setUrl(jo.optString("url"));
	    	bean.setType(jo.optString("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return bean;
    }
    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
 
        // 读取自定义内容中的 mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // A click is added to the shared log text and reported with statistic id 33, while the
        // arrival callback reports 32; both pass the title and description.
        updateContent(context, notifyString);
        DKClickStatistic.getInstance().addStatstic("33", title, description);
    }
    
    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }
 
    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }
 
    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }
 
    /**
     * 解绑定的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param requestId
     *            请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
    }
 
    /**
     * Appends one timestamped line to PushUtils.logStringCache, adding a newline only when the
     * cache already holds text. Example: with an empty cache, a click at 14:05:09 leaves
     * "14-05-09: 通知点击 title=..."; a second click adds "\n" followed by its own line.
     */
    private void updateContent(Context context, String content) {
        Log.d(TAG, "updateContent");
        String logText = "" + PushUtils.logStringCache;
 
        if (!logText.equals("")) {
            logText += "\n";
        }
 
        // The pattern separates hour, minute and second with hyphens rather than colons, and the
        // formatter uses the device's default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += content;
 
        PushUtils.logStringCache = logText;
    }
    
    /**
     * 接收通知到达的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        // The three parts are joined with no separator, so this line is meant only for reading in
        // the log.
        String notifyString = title + description + customContentString;
        Log.i("onNotificationArrived", notifyString);

        //统计推送消息接收
        DKClickStatistic.getInstance().addStatstic("32", title, description);
    }
}
