/*
 * Turns each reply string into its result bean by building a JSONObject and copying known keys
 * into a new bean. A missing string key becomes null, a missing number 0 and a missing list an
 * empty list, so only text that is not a JSON object, or a list item that is not an object,
 * throws. parseTipsInfo is the one method that also changes global state.
 */
package com.bridetra.platform.json;

import com.bridetra.platform.bean.ActionAnnouncementInfo;
import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.bean.AnnouncementInfo;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.bean.LogoInfoEntity;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.LogSwitchResult;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.netresponse.UpdateApk;
import com.bridetra.platform.ui.entity.AnnouncementEntity;
import com.bridetra.platform.ui.entity.BackAdEntity;
import com.bridetra.platform.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the decrypted reply of each request tag (see JSONHelper). A reply is one JSON object
 * whose keys are the field names of the result beans. Text that is no JSON object throws
 * JSONException.
 */
public class JSONParser {

    /** String value, or null when the key is missing or JSON null. */
    private static String opt(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null. Other values come back in text form:
        // {"task_id": 42} gives "42".
        return json.isNull(key) ? null : json.optString(key);
    }

    private static JSONArray array(JSONObject json, String key) {
        // A missing key or a non-array value, e.g. {"list": "x"}, yields an empty array, so the
        // callers' loops run zero times.
        JSONArray array = json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public LogSwitchResult parseLogSwitch(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        LogSwitchResult result = new LogSwitchResult();
        // optInt gives 0 when the key is missing or the value is not numeric.
        result.setLog_flag(json.optInt("log_flag"));
        result.setTask_id(opt(json, "task_id"));
        return result;
    }

    /** A reply that carries nothing to read; it must still be a JSON object. */
    public BaseResult parseUpdateLogRes(String jsonStr) throws JSONException {
        // The object is built only to make malformed text throw; its contents are ignored.
        new JSONObject(jsonStr);
        return new BaseResult();
    }

    /** Both lists are non-null, empty when the reply has none. */
    public AnnouncementEntity parseGetAnnouncement(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        AnnouncementEntity entity = new AnnouncementEntity();
        ArrayList<AnnouncementInfo> list = new ArrayList<AnnouncementInfo>();
        JSONArray array = array(json, "list");
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an item is not an object, which fails the whole parse
            // rather than skipping the item.
            JSONObject item = array.getJSONObject(i);
            AnnouncementInfo info = new AnnouncementInfo();
            info.setTitle(opt(item, "title"));
            info.setContent(opt(item, "content"));
            info.setTime(opt(item, "time"));
            list.add(info);
        }
        entity.setList(list);
        ArrayList<ActionAnnouncementInfo> actionList = new ArrayList<ActionAnnouncementInfo>();
        array = array(json, "actionList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ActionAnnouncementInfo info = new ActionAnnouncementInfo();
            // read with equals(), so never null
            info.setActiontype(item.optString("actiontype"));
            info.setTime(opt(item, "time"));
            info.setTitle(opt(item, "title"));
            info.setContent(opt(item, "content"));
            info.setLink(opt(item, "link"));
            info.setActionnoticeurl(opt(item, "actionnoticeurl"));
            actionList.add(info);
        }
        entity.setActionList(actionList);
        return entity;
    }

    public LogoInfoEntity parseGetLogoInfo(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        LogoInfoEntity entity = new LogoInfoEntity();
        ArrayList<LogoInfo> list = new ArrayList<LogoInfo>();
        JSONArray array = array(json, "logoList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            LogoInfo info = new LogoInfo();
            info.setUrl(opt(item, "url"));
            info.setClick_url(opt(item, "click_url"));
            info.setSdate(opt(item, "sdate"));
            info.setEdate(opt(item, "edate"));
            // A missing level reads as 0.
            info.setLevel(item.optInt("level"));
            list.add(info);
        }
        entity.setLogoList(list);
        return entity;
    }

    public UpdateApk parseUpdateApk(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        UpdateApk result = new UpdateApk();
        // A missing open leaves 0, so the switch reads as off.
        result.setOpen(json.optInt("open"));
        return result;
    }

    /**
     * Also sets Constants.screen_landscape_flag and Constants.isDownloadNative (download_flag "1"),
     * which the float views read.
     */
    public TipsInfoResult parseTipsInfo(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        TipsInfoResult result = new TipsInfoResult();
        result.setScreen_landscape_flag(json.optInt("screen_landscape_flag"));
        result.setOperateUrl(opt(json, "operateUrl"));
        result.setReddot_flag(json.optInt("reddot_flag"));
        result.setReddot_number(json.optInt("reddot_number"));
        result.setPackage_name(opt(json, "package_name"));
        result.setPop_action(opt(json, "pop_action"));
        result.setPop_url(opt(json, "pop_url"));
        result.setDownload_url(opt(json, "download_url"));
        result.setPop_type(opt(json, "pop_type"));
        result.setPop_message(opt(json, "pop_message"));
        result.setPop_message_btn(opt(json, "pop_message_btn"));
        result.setPop_delay_time(json.optInt("pop_delay_time"));
        result.setDownload_flag(opt(json, "download_flag"));
        result.setDownload_appname(opt(json, "download_appname"));
        result.setDownload_game_id(opt(json, "download_game_id"));
        result.setDownload_size(opt(json, "download_size"));
        result.setDownload_game_icon_url(opt(json, "download_game_icon_url"));
        result.setDkUserId(opt(json, "dkUserId"));
        result.setSessionId(opt(json, "sessionId"));
        // The globals are set on every successful parse, so the latest tips reply always wins.
        Constants.screen_landscape_flag = result.getScreen_landscape_flag();
        // opt turns a number into text too, so both "1" and 1 set the flag. A missing key gives
        // null, which clears it.
        Constants.isDownloadNative = "1".equals(result.getDownload_flag());
        return result;
    }

    public BaseResult parseMobileStatistic(String jsonStr) throws JSONException {
        // Uses parseUpdateLogRes, which only validates the text; parseUploadImg does the same.
        return parseUpdateLogRes(jsonStr);
    }

    public AdInfo parseGetAdInfo(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        AdInfo info = new AdInfo();
        info.setImgurl(opt(json, "imgurl"));
        info.setActionurl(opt(json, "actionurl"));
        info.setDescription(opt(json, "description"));
        return info;
    }

    /** adType is never null ("" when missing). */
    public BackAdEntity parseGetBackAdInfo(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        BackAdEntity entity = new BackAdEntity();
        entity.setAdType(json.optString("adType"));
        entity.setHotGameUrl(opt(json, "hotGameUrl"));
        ArrayList<BackADInfo> list = new ArrayList<BackADInfo>();
        JSONArray array = array(json, "list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // The arguments are positional, so their order must match the BackADInfo constructor.
            list.add(new BackADInfo(opt(item, "imageurl"), opt(item, "downloadurl"),
                    opt(item, "appName"), opt(item, "packageName"), opt(item, "gameId"),
                    opt(item, "downloadSize"), opt(item, "state"), opt(item, "detailurl")));
        }
        entity.setList(list);
        return entity;
    }

    public BaseResult parseUploadImg(String jsonStr) throws JSONException {
        return parseUpdateLogRes(jsonStr);
    }
}
