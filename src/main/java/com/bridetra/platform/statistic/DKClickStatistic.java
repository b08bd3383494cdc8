/*
 * Sends usage and network statistics to remote endpoints. The public add methods forward to
 * private senders, and each sender does nothing unless DKPlatformInternal has an SDK context. It
 * then builds a body and posts it through NetManager with a StatisticNetListener, which only logs
 * the outcome. Click and network events use a body from JSONManager's builder, sent to
 * DK_MOBILE_STATISTIC_URL with request tag 104. addNewStatstic instead builds a JSON object of
 * app, device and user fields, Base64-encodes it and posts it as form text to
 * BDPLATFORM_BI_ANALYTICS_URL with tag 106.
 */
package com.bridetra.platform.statistic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.BDPlatformSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.download.utils.DeviceUtil;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;

import java.util.Hashtable;
import java.util.Set;

import org.json.JSONObject;

public class DKClickStatistic {
	
	
	private static DKClickStatistic instance = null;
	
	/**
	 * While false, the Log.i calls in the senders are skipped; nothing else in this class reads
	 * it.
	 */
	private static boolean DEBUG = false;

	private DKClickStatistic() {
		
	}
	
	public static DKClickStatistic getInstance(){
		if(instance != null){
			return instance;
		}
		return new DKClickStatistic();
	}
	
	public void addStatstic(String statisticsid){
	}
	/**
	 * Forwards the id, title and description unchanged; the push receiver calls this for
	 * notification arrivals and clicks.
	 */
	public void addStatstic(String statisticsid,String title,String descrip){
		startMobileStatisticSendServer(statisticsid, title, descrip);
	}
	
	public void addBaiduMobileStatistic(Context context,String strEventId){
	}
	
	
	/**
	 * 运营打点
	 * @param statisticsid（打点ID）
	 */
	private void startMobileStatisticSendServer(String statisticsid){
		if(DKPlatformInternal.getInstance().getSDKContext()!=null){
			String postJson = JSONManager.getJsonBuilder().buildMobileStatistic(statisticsid);
			if(DEBUG)Log.i("Statistic", "Post: 运营打点 : ACT = statisticsid"+(statisticsid==null?"":statisticsid) );
			NetManager.getHttpConnect().sendRequest(Constants.DK_MOBILE_STATISTIC_URL,  104, postJson, new StatisticNetListener());
		}
	}
	
	
	/**
	 * 新运营接口打点
	 *  action	页面名称
	 *  appid	应用id
	 *  deviceid	设备id
	 *  ua	设备型号
	 *  sdkver	sdk版本
	 *  channelid	渠道
	 *  net_status	网络连接状态
	 *  mac_wifi	mac地址
	 *  mac_3g	mac地址
	 *  baiduid 百度id（当前用户id）
	 *  duokuid	多酷id
	 *  platform	设备平台（写死android）
	 *  carrierinfo	运营商信息
	 * @param action
	 * @param parameterlist
	 */
	public void addNewStatstic(String action,Hashtable<String, String> parameterlist){
		startNewMobileStatisticSendServer(action, parameterlist);
	}
	
	
	private void startNewMobileStatisticSendServer(String action,Hashtable<String, String> parameterlist){
		// Without an SDK context nothing is sent and no error is raised; the same guard opens
		// every sender in this class.
		if(DKPlatformInternal.getInstance().getSDKContext()!=null){
            String duokuid = "";
            String baiduid = BDPlatformSDK.getInstance().getLoginUid(DKPlatformInternal.getInstance().getSDKContext());
            // The bridetra id is read only for a logged-in Baidu user. Otherwise both ids are sent as
            // empty strings.
            if (!TextUtils.isEmpty(baiduid)) {
                duokuid = SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext())
                        .getString("dkuserid");
            } else {
                baiduid = "";
            }
           
            
            
            // The fixed fields go in first. Both MAC fields come from the same getMACAddress call,
            // and sdkver is a fixed string rather than a value read at run time.
            JSONObject data = new JSONObject();
            try {
				data.put("action", action);
				data.put("appid", SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).getString("mAppid"));
				data.put("deviceid", DeviceUtil.getIMEI(DKPlatformInternal.getInstance().getSDKContext()));
				data.put("ua", Build.MODEL);
				data.put("sdkver", "online_sdk_4.2.1");
				data.put("channelid", Utils.getChannel());
				data.put("net_status", DeviceUtil.getNetworkState(DKPlatformInternal.getInstance().getSDKContext()));
				data.put("mac_wifi", DeviceUtil.getMACAddress(DKPlatformInternal.getInstance().getSDKContext()));
				data.put("mac_3g", DeviceUtil.getMACAddress(DKPlatformInternal.getInstance().getSDKContext()));
				data.put("baiduid",  baiduid);
				data.put("duokuid", duokuid);
				data.put("platform", "android");
				data.put("carrierinfo", DeviceUtil.getProvidersName(DKPlatformInternal.getInstance().getSDKContext()));
				// Caller entries are merged afterwards, so a key such as appid in parameterlist
				// replaces the fixed value, since put overwrites. Entries with an empty key or
				// value are skipped.
				if(parameterlist != null && !parameterlist.isEmpty()){
					Set<String> keys = parameterlist.keySet();
					for(String key:keys){
						String value = parameterlist.get(key);
						if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
							data.put(key, value);
					}
				}
				// The body is form text of the form action=<action>&data=<Base64 of the UTF-8
				// JSON>; NO_WRAP keeps the Base64 on a single line, so no line breaks end up
				// inside the data field.
				StringBuffer sb = new StringBuffer();
				sb.append("action=").append(action).append("&");
				sb.append("data=").append(android.util.Base64.encodeToString(data.toString().getBytes("utf-8"), android.util.Base64.NO_WRAP));
	            String postJson=sb.toString();
	            NetManager.getHttpConnect().sendStatisticRequest(Constants.BDPLATFORM_BI_ANALYTICS_URL, 106, postJson, new StatisticNetListener());
            } catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}	
	
	
	/**
	 *  联网打点 start
	 */
	
	public void addNetStartStatstic(String tag_id,String content_json){
		netWorkStartStatisticSendServer(tag_id, content_json);
	}
	
	public void addNetEndStatstic(String tag_id,String error_id,String error_desc){
		netWorkEndStatisticSendServer(tag_id, error_id, error_desc);
	}
	/**
	 * 运营联网上行打点
	 * @param tag_id 网络统计时的ID
	 */
	private void netWorkStartStatisticSendServer(String tag_id , String content_json){
		if(DKPlatformInternal.getInstance().getSDKContext()!=null){
			// The start event carries the fixed statistic id 78 with the caller's tag id and JSON
			// content. The end event uses 79 with an error id and description, and both post with
			// tag 104.
			String postJson = JSONManager.getJsonBuilder().buildNetWorkStartStatistic("78", tag_id, content_json);
								
			if(DEBUG)Log.i("Statistic", "Post: 运营联网 上行 统计: ACT = 104"+(postJson==null?"":postJson) );
			NetManager.getHttpConnect().sendRequest(Constants.DK_MOBILE_STATISTIC_URL,  104, postJson, new StatisticNetListener());
		}
		
	}
	
	
	/**
	 * 运营联网下行打点
	 * @param tag_id 网络统计时的ID
	 */
	private void netWorkEndStatisticSendServer(String tag_id , String error_id , String error_desc){
		if(DKPlatformInternal.getInstance().getSDKContext()!=null){
			String postJson = JSONManager.getJsonBuilder().buildNetWorkEndStatistic("79", tag_id,error_id,error_desc);
								
			if(DEBUG)Log.i("Statistic", "Post: 运营联网 下行 统计 : ACT = 104"+(postJson==null?"":postJson) );
			NetManager.getHttpConnect().sendRequest(Constants.DK_MOBILE_STATISTIC_URL,  104, postJson, new StatisticNetListener());
		}
		
	}
	/**
	 * 运营打点
	 * @param statisticsid（打点ID）
	 * @param url_title（url或title）
	 * @param url_description（url或description）
	 */
	private void startMobileStatisticSendServer(String statisticsid , String url_title, String url_description){
		if(DKPlatformInternal.getInstance().getSDKContext()!=null){
			// Hands the id together with the title and description, or URLs in their place, to the
			// builder, so each event carries both texts.
			String postJson = JSONManager.getJsonBuilder().buildMobileStatistic(statisticsid, url_title, url_description);
			if(DEBUG)Log.i("Statistic", "Post: 运营打点 : ACT = statisticsid"+(statisticsid==null?"":statisticsid) );
			NetManager.getHttpConnect().sendRequest(Constants.DK_MOBILE_STATISTIC_URL,  104, postJson, new StatisticNetListener());
		}
	}
	
	
	/**
	 *  内部类，网络统计
	 *
	 */
	class StatisticNetListener implements INetListener{

		private StatisticNetListener() {
		}

		@Override
		public void onNetResponseErr(int requestTag, int requestId,
				int errorCode, String msg) {
			MyLogger.getLogger(getClass().getName()).e(msg);
		}

		@Override
		public void onNetResponse(int requestTag, BaseResult ret, int requestId) {
			MyLogger.getLogger(getClass().getName()).i("responseData = "+ret.toString());
		}

		@Override
		public void onDownLoadStatus(DownLoadStatus downLoadStatus, int requestId) {
			
		}

		@Override
		public void onDownLoadProgressCurSize(long cur, long total, int requestId) {
			
		}
	}
}
