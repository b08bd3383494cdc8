/*
 * Stand-in for the com.bridetra.platform servers (not the real service): answers request tags 43, 44, 104, 106,
 * 110, 112, 600, 601, 604 and 605 at the URLs in com.bridetra.platform.util.Constants and UpdateModel, plus the
 * H5 pages it hands out. Requests come as AES text (util.AES) or plain JSON; replies are AES text of a JSON
 * object whose keys are the SDK's bean fields (tag 112: plain JSON; tag 106: a plain count). Each answer is
 * computed from the request and the state below, which tests set through the static methods.
 */
package stubserver;

import com.bridetra.platform.util.AES;
import com.bridetra.platform.util.Constants;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BridetraEndpoints {

    /** The plugin update check, as UpdateModel names it. */
    static final String UPDATE_URL = "http://apk.plugin.sdkvendor.example/sdkapi/sdkapkup/upgrade";

    private static final List<JSONObject> announcements = new ArrayList<>();
    private static final List<JSONObject> actionAnnouncements = new ArrayList<>();
    private static final List<JSONObject> logos = new ArrayList<>();
    private static final List<JSONObject> backAds = new ArrayList<>();
    private static JSONObject pauseAd;
    private static int updateOpen = 1;
    private static String logTaskId;
    private static final List<Map<String, String>> logResults = new ArrayList<>();
    private static final List<Map<String, String>> statistics = new ArrayList<>();
    /** userid -> {dkUserId, sessionId, accesstoken} */
    private static final Map<String, String[]> users = new HashMap<>();

    private BridetraEndpoints() {
    }

    static void register(StubServer s) {
        route(s, Constants.TIPS_INFO_URL, 600);
        route(s, Constants.DK_GET_ANNOUNCEMENT, 110);
        route(s, Constants.DK_GET_LOGO_URL, 43);
        route(s, Constants.DK_GET_AD_URL, 44);
        route(s, Constants.DK_GET_BACK_AD_URL, 601);
        route(s, Constants.DK_PASSIVE_LOG_SWITCH, 604);
        route(s, Constants.DK_PASSIVE_LOG_RES, 605);
        route(s, Constants.DK_MOBILE_STATISTIC_URL, 104);
        route(s, Constants.BDPLATFORM_BI_ANALYTICS_URL, 106);
        route(s, UPDATE_URL, 112);
        s.route(URI.create(Constants.TIPS_INFO_URL).getHost(), "/h5/", BridetraEndpoints::page);
    }

    private static void route(StubServer s, String url, int tag) {
        URI uri = URI.create(url);
        s.route(uri.getHost(), uri.getPath(), req -> answer(req, tag));
    }

    // ---- state for tests ----

    public static synchronized void reset() {
        announcements.clear();
        actionAnnouncements.clear();
        logos.clear();
        backAds.clear();
        pauseAd = null;
        updateOpen = 1;
        logTaskId = null;
        logResults.clear();
        statistics.clear();
        users.clear();
    }

    public static synchronized void addAnnouncement(String title, String content, String time) {
        announcements.add(obj("title", title, "content", content, "time", time));
    }

    /** actiontype "1": native notice; "2": H5 notice at actionnoticeurl. */
    public static synchronized void addActionAnnouncement(String actiontype, String title, String content,
            String time, String link, String actionnoticeurl) {
        actionAnnouncements.add(obj("actiontype", actiontype, "title", title, "content", content, "time", time,
                "link", link, "actionnoticeurl", actionnoticeurl));
    }

    public static synchronized void addLogo(String url, String clickUrl, String sdate, String edate, int level) {
        JSONObject logo = obj("url", url, "click_url", clickUrl, "sdate", sdate, "edate", edate);
        put(logo, "level", level);
        logos.add(logo);
    }

    public static synchronized void setPauseAd(String imgurl, String actionurl, String description) {
        pauseAd = obj("imgurl", imgurl, "actionurl", actionurl, "description", description);
    }

    public static synchronized void addBackAd(String imageurl, String downloadurl, String appName,
            String packageName, String gameId, String downloadSize, String detailurl) {
        backAds.add(obj("imageurl", imageurl, "downloadurl", downloadurl, "appName", appName,
                "packageName", packageName, "gameId", gameId, "downloadSize", downloadSize, "state", "0",
                "detailurl", detailurl));
    }

    /** 1 = update switch open. */
    public static synchronized void setUpdateOpen(int open) {
        updateOpen = open;
    }

    /** Asks the SDK for its log (tag 604) under this task id; null withdraws the request. */
    public static synchronized void setLogTask(String taskId) {
        logTaskId = taskId;
    }

    /** Tag-605 reports received: taskId, logurl, state. */
    public static synchronized List<Map<String, String>> logResults() {
        return new ArrayList<>(logResults);
    }

    /** Recorded statistics (tags 104 and 106), each as its fields plus "tag". */
    public static synchronized List<Map<String, String>> statistics() {
        return new ArrayList<>(statistics);
    }

    // ---- answers ----

    private static StubServer.Reply answer(StubServer.Request req, int tag) throws Exception {
        String text = req.bodyText().trim();
        if (tag == 106) {
            return statistic106(text);
        }
        String plain = new AES().aesDecrypt(text);
        if (plain.isEmpty()) {
            plain = text;
        }
        JSONObject in;
        try {
            in = new JSONObject(plain);
        } catch (Exception e) {
            return StubServer.Reply.status(400, "body is no JSON");
        }
        JSONObject out;
        synchronized (BridetraEndpoints.class) {
            switch (tag) {
                case 600:
                    out = tips(in);
                    if (out == null) {
                        return StubServer.Reply.status(403, "no user");
                    }
                    break;
                case 110:
                    out = new JSONObject();
                    out.put("list", new JSONArray(announcements));
                    out.put("actionList", new JSONArray(actionAnnouncements));
                    break;
                case 43:
                    out = new JSONObject().put("logoList", new JSONArray(logos));
                    break;
                case 44:
                    out = pauseAd == null ? new JSONObject() : pauseAd;
                    break;
                case 601:
                    out = new JSONObject();
                    // 0: plain exit dialog; 1: banners; 2: game grid (needs three)
                    out.put("adType", backAds.isEmpty() ? "0" : backAds.size() >= 3 ? "2" : "1");
                    out.put("list", new JSONArray(backAds));
                    out.put("hotGameUrl", pageUrl("hotgame"));
                    break;
                case 604:
                    out = new JSONObject();
                    out.put("log_flag", logTaskId == null ? 0 : 1);
                    out.put("task_id", logTaskId == null ? "" : logTaskId);
                    break;
                case 605:
                    String taskId = in.optString("taskId");
                    logResults.add(fields(in, "taskId", "logurl", "state"));
                    boolean known = taskId.equals(logTaskId);
                    if (known) {
                        logTaskId = null;
                    }
                    out = new JSONObject().put("taskId", taskId).put("accepted", known ? 1 : 0);
                    break;
                case 104:
                    Map<String, String> stat = fields(in, "statisticsid", "tag_id", "content_json", "error_id",
                            "error_desc", "push_title", "push_content", "userid", "sessionid", "product_key");
                    stat.put("tag", "104");
                    statistics.add(stat);
                    out = new JSONObject().put("count", statistics.size());
                    break;
                case 112:
                    out = new JSONObject().put("open", updateOpen).put("plu_version", in.optString("plu_version"));
                    // the SDK reads this reply without decrypting it
                    return StubServer.Reply.json(out.toString());
                default:
                    return StubServer.Reply.status(404, "unknown tag " + tag);
            }
        }
        return StubServer.Reply.text(new AES().aesEncrypt(out.toString()));
    }

    /** Tag 600: the float-window data of the user the request names. */
    private static JSONObject tips(JSONObject in) throws Exception {
        String userid = in.optString("userid");
        if (userid.isEmpty()) {
            return null;
        }
        String token = in.optString("accesstoken");
        String[] user = users.get(userid);
        if (user == null) {
            user = new String[] {String.valueOf(10000 + users.size()), null, null};
            users.put(userid, user);
        }
        if (user[1] == null || !token.equals(user[2])) {
            user[1] = UUID.randomUUID().toString().replace("-", "");
            user[2] = token;
        }
        JSONObject out = new JSONObject();
        out.put("dkUserId", user[0]);
        out.put("sessionId", user[1]);
        out.put("operateUrl", pageUrl("operate"));
        out.put("reddot_flag", announcements.isEmpty() ? 0 : 1);
        out.put("reddot_number", announcements.size());
        out.put("screen_landscape_flag", "1".equals(in.optString("screen_orient")) ? 1 : 0);
        return out;
    }

    /** Tag 106: "action=<a>&data=<Base64 of JSON>", recorded; the SDK reads only the status. */
    private static StubServer.Reply statistic106(String text) throws Exception {
        Map<String, String> stat = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.startsWith("data=")) {
                String json = new String(Base64.getMimeDecoder().decode(pair.substring(eq + 1)), StandardCharsets.UTF_8);
                JSONObject data = new JSONObject(json);
                for (Iterator<String> it = data.keys(); it.hasNext();) {
                    String key = it.next();
                    stat.put(key, data.optString(key));
                }
            } else if (eq > 0) {
                stat.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (!stat.containsKey("action")) {
            return StubServer.Reply.status(400, "no action");
        }
        stat.put("tag", "106");
        synchronized (BridetraEndpoints.class) {
            statistics.add(stat);
            return StubServer.Reply.text(String.valueOf(statistics.size()));
        }
    }

    /** The H5 pages handed out (float window, hot games): names the user whose "enter" data it gets. */
    private static StubServer.Reply page(StubServer.Request req) {
        String who = "";
        try {
            JSONObject data = new JSONObject(new AES().aesDecrypt(req.param("enter")));
            who = data.optString("username", data.optString("dkuserid"));
        } catch (Exception e) {
            // no or unreadable data: no user
        }
        String name = req.path.substring("/h5/".length());
        return StubServer.Reply.bytes(("<html><body><h3>" + name + "</h3><p>" + who + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String pageUrl(String name) {
        // carries a query, since the SDK appends "&enter=..." to its own pages
        return "http://" + URI.create(Constants.TIPS_INFO_URL).getHost() + "/h5/" + name + "?pageid=" + name;
    }

    private static Map<String, String> fields(JSONObject in, String... keys) {
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            if (in.has(key)) {
                map.put(key, in.optString(key));
            }
        }
        return map;
    }

    private static JSONObject obj(String... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(o, keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
