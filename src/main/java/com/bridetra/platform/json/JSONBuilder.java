/*
 * Builds the JSON request bodies and callback strings for the platform. Most builders start from
 * createJsonObject, which collects device, app, session, push and logged-in Baidu account fields
 * into a fresh header. They then add a "tag" string that names the request; JSONHelper dispatches
 * responses on the same tag values. The login and init builders instead start from an empty object
 * that holds only a state field. When a JSONException occurs, every builder prints or logs it and
 * returns null.
 */
package com.bridetra.platform.json;

import android.os.Build;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.net.ConnectManager;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.PhoneHelper;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONBuilder {
    /**
     * Used by the request builders to log failures; the login and init builders only print the
     * stack trace.
     */
    private MyLogger mLogger = MyLogger.getLogger(JSONBuilder.class.getName());
    /**
     * Each createJsonObject call replaces this with a new object and returns that same object,
     * which the calling builder then fills in.
     */
    private JSONObject mJsonHeader = null;
    /**
     * Reads the SDK singleton and stored preferences at call time, so the session id and push ids
     * reflect whatever is stored when the request is built. With org.json, putting a null value
     * removes the key. As a result, app_secret never appears, and any device or preference value
     * that comes back null is left out of the header.
     */
    private JSONObject createJsonObject() throws JSONException {
        ConnectManager cm = ConnectManager.getInstance();
        mJsonHeader = new JSONObject();
        String connString = cm.getConnectionString();
        String appId = DKPlatformInternal.getInstance().getAppid();
        String appKey = DKPlatformInternal.getInstance().getAppKey();
        String appSecret = null;
        String imei = PhoneHelper.getIMEI();
        mJsonHeader.put("version", "4.2.1");
        mJsonHeader.put("ua", android.os.Build.MODEL);

        // The release is joined to "android" with no separator; release "10" gives "android10".
        mJsonHeader.put("os", "android" + android.os.Build.VERSION.RELEASE);
        mJsonHeader.put("osid", android.os.Build.ID);
        mJsonHeader.put("gameversion", Utils.getGameVersion());
        mJsonHeader.put("channel", Utils.getChannel());
        mJsonHeader.put("connecttype", connString);
        mJsonHeader.put("imei", imei);
        mJsonHeader.put("appid", appId);
        mJsonHeader.put("appkey", appKey);
        mJsonHeader.put("app_secret", appSecret);
        String sessionId = SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).getString("91sessionId");
        mJsonHeader.put("sessionid",sessionId);
        mJsonHeader.put("udid", PhoneHelper.getUdid());
        mJsonHeader.put("androidid", PhoneHelper.getAndroidId());
        mJsonHeader.put("ipaddress", Utils.getLocalIpAddress());
        String cuid = PhoneHelper.getCuid(DKPlatformInternal.getInstance().getSDKContext());
        mJsonHeader.put("bdcuid", cuid);
        String push_channelid = SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).getString("push_channelid");
        mJsonHeader.put("push_channelid",push_channelid);
        String push_userid = SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).getString("push_userid");
        mJsonHeader.put("push_userid",push_userid);
        // Account fields are added only when a Baidu user is logged in. Without one, the header
        // has no bduss, oauthid, oauthtoken or displayname keys.
        if(DKPlatformInternal.getInstance() != null &&DKPlatformInternal.getInstance().getSDKContext() != null) {
        	final BDPlatformUser platformUser =BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
            if(platformUser != null) {
                mJsonHeader.put("bduss", platformUser.getBaiduBDUSS());
                mJsonHeader.put("oauthid", platformUser.getBaiduOAuthUid());
                mJsonHeader.put("oauthtoken", platformUser.getBaiduOAuthAccessToken());
                mJsonHeader.put("displayname",platformUser.getDisplayName());
            }
        }
        return mJsonHeader;
    }
    /**
     * 构造手机统计Json协议
     *
     * @param statisticsid 统计Id
     */
    public String buildMobileStatistic(String  statisticsid) {
        JSONObject json = null;
        String resutl = null;
        try {
            json = createJsonObject();
            // If the SDK context is null, no statistic fields are added and the result is the
            // header alone. With a logged-in user, the header's stored sessionid is replaced by
            // the user's uid. If that uid is null, the sessionid key is removed and userid becomes
            // "". With no user, the stored sessionid stays and no userid key is sent.
            if(DKPlatformInternal.getInstance().getSDKContext() != null) {
            	final BDPlatformUser platformUser =BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
                if(platformUser != null) {
                    String userId = platformUser.getUid();
                    json.put("tag", String.valueOf(104));
                    json.put("sessionid", userId);
                    json.put("statisticsid", statisticsid );
                    json.put("userid", null == userId ? "" : userId);
                    json.put("product_key", "opengame");
                } else {
                    json.put("tag", String.valueOf(104));
                    json.put("statisticsid",  statisticsid);
                    json.put("product_key", "opengame");
                }

            }
            // resutl stays null if any put throws, so callers must handle a null body.
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }

        return resutl;
    }

    /**
     * 构造手机统计Json协议 向统计接口传入push通知
     *
     * @param statisticsid 统计Id
     * @param pushTitle push通知标题
     * @param pushContent push通知内容
     */
    public String buildMobileStatistic(String  statisticsid ,String pushTitle,String pushContent) {
        JSONObject json = null;
        String resutl = null;
        try {
            json = createJsonObject();
            // Uses the same branching as the one-argument variant, and the push title and content
            // are added in both branches. A null title or content leaves its key out.
            if(DKPlatformInternal.getInstance().getSDKContext() != null) {
            	final BDPlatformUser platformUser =BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
                if(platformUser != null) {
                    String userId = platformUser.getUid();
                    json.put("tag", String.valueOf(104));
                    json.put("sessionid", userId);
                    json.put("statisticsid", statisticsid );
                    json.put("userid", null == userId ? "" : userId);
                    json.put("product_key", "opengame");
                    json.put("push_title", pushTitle);
                    json.put("push_content", pushContent);
                } else {
                    json.put("tag", String.valueOf(104));
                    json.put("statisticsid",  statisticsid);
                    json.put("product_key", "opengame");
                    json.put("push_title", pushTitle);
                    json.put("push_content", pushContent);
                }

            }
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }

        return resutl;
    }

    /**
     * buildDKLoginResPonse 登录回调
     */
    public String buildDKLoginResPonse(int state,String uid,String userName,String sessionid) {
        String result = null;
        JSONObject json = null;
        try {
            // Starts from an empty object rather than the header, so the result carries no device
            // or account fields. state_code stays a JSON number, and a null uid, name or session
            // id drops its key.
            json = new JSONObject();
            json.put("state_code", state);
            json.put("user_id", uid);
            json.put("user_name", userName);
            json.put("user_sessionid", sessionid);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * buildDKLoginResPonse 登录回调
     */
    public String buildDKLoginResPonse(int state) {
        String result = null;
        JSONObject json = null;
        try {
            // Carries state_code only; the other login keys are absent rather than empty.
            json = new JSONObject();
            json.put("state_code", state);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * init回调
     */
    public String buildDkInitResponse(int state) {
        String result = null;
        JSONObject json = null;
        try {
            // init_state is the only key and is a JSON number.
            json = new JSONObject();
            json.put("init_state", state);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public String buildAnnouncement() {
        JSONObject json = null;
        String resutl = null;
        try {
            // The announcement request is the header plus tag "110", which JSONHelper routes to
            // parseGetAnnouncement.
            json = createJsonObject();
            json.put("tag", String.valueOf(110));
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }
        return resutl;
    }

    /**
     * 构造获取Logo图片的Json
     */
    public String buildGetLogoData(int screen_orient) {
        JSONObject json = null;
        String resutl = null;
        try {
            json = createJsonObject();
            // Tag and orientation are both sent as strings; orientation 1 becomes "1".
            json.put("tag", String.valueOf(43));
            json.put("screen_orient", String.valueOf(screen_orient));
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }
        return resutl;
    }

    /**
     * 构造获取广告数据的Json
     */
    public String buildGetAdData() {
        JSONObject json = null;
        String resutl = null;
        try {
            // Header plus tag "44"; the response is parsed by parseGetAdInfo.
            json = createJsonObject();
            json.put("tag", String.valueOf(44));
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }
        return resutl;
    }

    /**
     * 构造获取退出广告的Json
     */
    public String buildGetBackAdData() {
        JSONObject json = null;
        String resutl = null;
        try {
            json = createJsonObject();
            json.put("tag", String.valueOf(601));
            resutl = json.toString();
        } catch (Exception e) {
            mLogger.e(e.toString());
        }
        return resutl;
    }
    /**
     * 构造91提示的Json协议
     *
     * @param userId user_id
     * @param loginType 该用户登录类型
     * @param accessToken 该用户登录后产生的accessToken
     */
    public String build91Tips(String userId, String loginType,
                              String accessToken, int screen_orient) {
        JSONObject json = null;
        String result = null;
        try {
            // The user id, login type and token come from the arguments, not from the logged-in
            // Baidu user. A null argument drops its key, while the header's own fields are
            // unchanged.
            json = createJsonObject();
            json.put("tag", String.valueOf(600));
            json.put("userid", userId);
            json.put("logintype", loginType);
            json.put("accesstoken", accessToken);
            json.put("screen_orient", String.valueOf(screen_orient));
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }
        return result;
    }
    /**
     * 构造H5数据的Json
     */
    public String buildH5Data() {
        JSONObject json = null;
        String resutl = null;
        try {
            // This request adds no tag. dkuserid comes from preferences and is dropped if none is
            // stored. When a user is logged in, the display name appears under both displayname
            // and username.
            json = createJsonObject();
            String uid =  SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).getString("dkuserid");
            json.put("dkuserid", uid);
            if(DKPlatformInternal.getInstance().getSDKContext() != null) {
            	final BDPlatformUser platformUser =BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
                if(platformUser != null) {
                    json.put("username", platformUser.getDisplayName());
                }
            }
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }

        return resutl;
    }
    /**
     * 构造网络开始的统计Json协议
     *
     * @param statisticsid 统计id
     * @param tag_id 网络统计时的ID
     */
    public String buildNetWorkStartStatistic(String  statisticsid ,String tag_id,String content_json) {
        JSONObject json = null;
        String resutl = null;
        try {
            json = createJsonObject();
            // Shares tag "104" with the mobile statistic, so tag_id and content_json are what set
            // this request apart. content_json is stored as a plain string value, not as a nested
            // object.
            if(DKPlatformInternal.getInstance().getSDKContext() != null) {
            	final BDPlatformUser platformUser =BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
                if(platformUser != null) {
                    String userId = platformUser.getUid();
                    json.put("tag", String.valueOf(104));
                    json.put("sessionid", userId);
                    json.put("statisticsid", statisticsid );
                    json.put("userid", null == userId ? "" : userId);
                    json.put("product_key", "opengame");
                    json.put("tag_id",  tag_id);
                    json.put("content_json",content_json);
                } else {
                    json.put("tag", String.valueOf(104));
                    json.put("statisticsid",  statisticsid);
                    json.put("product_key", "opengame");
                    json.put("tag_id",  tag_id);
                    json.put("content_json",content_json);
                }

            }
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }

        return resutl;
    }
    /**
     * 构造网络结束的统计Json协议
     *
     * @param statisticsid 统计id
     * @param tag_id 结束的tag id
     * @param eid 错误id
     * @param edesc 错误描述
     */
    public String buildNetWorkEndStatistic(String  statisticsid ,String tag_id,String eid,String edesc) {
        JSONObject json = null;
        String resutl = null;
        try {
            json = createJsonObject();
            // Follows the same logged-in and anonymous branches as the start statistic, adding
            // error_id and error_desc. A null error id or description leaves its key out.
            if(DKPlatformInternal.getInstance().getSDKContext() != null) {
            	final BDPlatformUser platformUser =BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
                if(platformUser != null) {
                    String userId = platformUser.getUid();
                    json.put("tag", String.valueOf(104));
                    json.put("sessionid", userId);
                    json.put("statisticsid", statisticsid );
                    json.put("userid", null == userId ? "" : userId);
                    json.put("product_key", "opengame");
                    json.put("tag_id",  tag_id);
                    json.put("error_id",eid);
                    json.put("error_desc",edesc);
                } else {
                    json.put("tag", String.valueOf(104));
                    json.put("statisticsid",  statisticsid);
                    json.put("product_key", "opengame");
                    json.put("tag_id",  tag_id);
                    json.put("error_id",eid);
                    json.put("error_desc",edesc);
                }

            }
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }

        return resutl;
    }

    /**
     *构造检测插件更新的Json
     * @param version 插件版本
     */

    public String buildUpdateApk(String version) {
        JSONObject json = null;
        String resutl = null;
        try{
            // sdk_type is always "1". The whole block catches any Exception, so a failure anywhere
            // returns null.
            json = createJsonObject();
            json.put("tag", String.valueOf(112));
            json.put("plu_version", version);
            json.put("sdk_type","1");
            resutl = json.toString();
        }catch (Exception e){
            e.printStackTrace();
            mLogger.e(e.toString());
        }
        return resutl;
    }

    /**
     * 构造获取日志开关状态的Json
     */
    public String buildGetLogSwitch() {
        JSONObject json = null;
        String resutl = null;
        try {
            // Header plus tag "604"; JSONHelper parses the reply with parseLogSwitch.
            json = createJsonObject();
            json.put("tag", String.valueOf(604));
            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }
        return resutl;
    }
    /**
     * 构造上传日志结果的Json
     * @param taskid 上传任务id
     * @param logurl 上传结果url
     * @param state 任务状态
     */
    public String buildUpdateLogRes(String taskid, String logurl,int state) {
        JSONObject json = null;
        String resutl = null;
        try {
            // The key is taskId in camel case, and state is sent as a string. For example, 2
            // becomes "2", whereas buildDKLoginResPonse sends its state as a number.
            json = createJsonObject();
            json.put("tag", String.valueOf(605));
            json.put("taskId", taskid);
            json.put("logurl", logurl);
            json.put("state", String.valueOf(state));

            resutl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            mLogger.e(e.toString());
        }
        return resutl;
    }
}
