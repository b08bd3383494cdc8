/*
 * Stand-in for the com.baidu.platformsdk account and pay servers (not the real service): answers the JSON
 * envelope that paycenter.ApiRequest posts to ApiConstants.ACCOUNT_URL and PAY_URL (any host, their paths):
 * {"RequestCode", "SessionKey", "Params"} in, {"ResultCode", "ResultMsg", "Data"} out. Account side: login (101),
 * auto-login with the token (102), keep-alive (103), user and bind info (104), real-name state (105, 106) and
 * identity (107), basic config (110), announcements (111), game update (112). Pay side: balance (301) and order
 * status (304, 305); PayEndpoints answers the other pay codes. An account is made at its first login with its
 * password; a later login with another password is refused. Orders stay as submitted (unpaid) until a test calls
 * markPaid. For the account screens: guest login and upgrade (101 with Guest / UpgradeType), verification codes
 * (147), phone bind and rebind (124, 125) and password change (160).
 */
package stubserver;

import com.baidu.platformsdk.paycenter.ApiConstants;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountEndpoints {

    private static final long SESSION_MS = 24L * 3600 * 1000;
    private static final int CODE_SESSION_INVALID = 1001;
    private static final int CODE_WRONG_PASSWORD = 1002;
    private static final int CODE_MISSING_INPUT = 1003;
    private static final int CODE_UNKNOWN_REQUEST = 1099;

    private static final class Account {
        String uid;
        String name;
        String password;
        String phone = "";
        int authState;
        long balanceCent;
        String autoToken;
        String payPassword;
        boolean guest;
        int userType = 2;
    }

    private static final class Session {
        Account account;
        long expireAt;
        /** a 368 with the right pay password came in this session */
        boolean payPasswordVerified;
    }

    private static final class Order {
        String cashSerial;
        String cpSerial;
        String uid;
        long moneyCent;
        int status;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    /** AccessToken and BDUSS -> session */
    private static final Map<String, Session> sessions = new HashMap<>();
    /** auto-login token -> account */
    private static final Map<String, Account> autoTokens = new HashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final Map<String, String> config = new LinkedHashMap<>();
    private static final List<JSONObject> announcements = new ArrayList<>();
    private static final Map<String, JSONObject> releases = new HashMap<>();
    /** device id -> guest account */
    private static final Map<String, Account> guests = new HashMap<>();
    /** phone -> verification code sent to it */
    private static final Map<String, String> codes = new HashMap<>();
    private static final java.util.Random random = new java.util.Random();
    private static int nextUid = 10001;
    private static int nextOrder = 1;

    static {
        // The basic config (110) answers with this fixed table. The real server returns its own
        // links and service phone.
        String passport = "http://passport.sdkvendor.example";
        config.put("GetPassword_PayBaidu", passport + "/getpass/pay?type=0");
        config.put("GetPassword_Pay91", passport + "/getpass/pay?type=2");
        config.put("GetPassword_UserBaidu", passport + "/getpass/user?type=0");
        config.put("GetPassword_UserBridetra", passport + "/getpass/user?type=1");
        config.put("GetPassword_User91", passport + "/getpass/user?type=2");
        config.put("BaiduServicePhone", "400-000-0000");
        config.put("BaiduUserCssUrl", passport + "/static/user.css");
        config.put("BaiduPhoneAssistant_SiteUrl", "http://assistant.sdkvendor.example/");
        config.put("BaiduPassportReigster_Url", passport + "/register");
        config.put("Task_IsOpen", "1");
        config.put("AnnounceTimeInterval", "30");
    }

    private AccountEndpoints() {
    }

    static void register(StubServer s) {
        s.route(null, URI.create(ApiConstants.ACCOUNT_URL).getPath(), AccountEndpoints::handle);
        s.route(null, URI.create(ApiConstants.PAY_URL).getPath(), AccountEndpoints::handle);
    }

    /** Keeps an order as submitted (unpaid) for the user; returns its cash order serial. */
    public static synchronized String submitOrder(String uid, String cpOrderSerial, long moneyCent) {
        Order o = new Order();
        o.cashSerial = "C" + (nextOrder++);
        o.cpSerial = cpOrderSerial;
        o.uid = uid;
        o.moneyCent = moneyCent;
        orders.add(o);
        return o.cashSerial;
    }

    /** A test's own call: the order counts as paid from now on. */
    public static synchronized void markPaid(String cashOrderSerial) {
        for (Order o : orders) {
            if (o.cashSerial.equals(cashOrderSerial)) {
                o.status = 1;
            }
        }
    }

    /** Cash serial of the user's order under the game's serial (uid null: any user's), null if none. */
    public static synchronized String findOrder(String uid, String cpOrderSerial) {
        for (Order o : orders) {
            if (o.cpSerial.equals(cpOrderSerial) && (uid == null || o.uid.equals(uid))) {
                return o.cashSerial;
            }
        }
        return null;
    }

    public static synchronized boolean isPaid(String cashOrderSerial) {
        for (Order o : orders) {
            if (o.cashSerial.equals(cashOrderSerial)) {
                return o.status == 1;
            }
        }
        return false;
    }

    /** The user's orders, newest first, each as the order-status reply gives it. */
    public static synchronized JSONArray ordersOf(String uid) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.uid.equals(uid)) {
                list.put(orderJson(o));
            }
        }
        return list;
    }

    /** Coin balance of the account, in cents (0 for an unknown user). */
    public static synchronized long balanceOf(String uid) {
        Account a = account(uid);
        return a == null ? 0 : a.balanceCent;
    }

    /** A test's own call: sets the account's coin balance, in cents. */
    public static synchronized void setBalance(String uid, long cents) {
        Account a = account(uid);
        if (a != null) {
            a.balanceCent = cents;
        }
    }

    /** Null when the account has no pay password. */
    public static synchronized String payPasswordOf(String uid) {
        Account a = account(uid);
        return a == null ? null : a.payPassword;
    }

    public static synchronized void setPayPassword(String uid, String payPassword) {
        Account a = account(uid);
        if (a != null) {
            a.payPassword = payPassword;
        }
    }

    private static Account account(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** The session's pay password was checked right (368): its cashier asks for it no more. */
    static synchronized void payPasswordVerified(String token) {
        Session s = live(token);
        if (s != null) {
            s.payPasswordVerified = true;
        }
    }

    /** The user of a live session (by AccessToken or BDUSS), null otherwise. */
    public static synchronized String uidOf(String token) {
        Session s = live(token);
        return s == null ? null : s.account.uid;
    }

    /** A test's own call: the verification code last sent to the phone, null if none. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized void publishRelease(String packageName, long versionCode, String versionName,
                                                   String downloadUrl) throws Exception {
        JSONObject r = new JSONObject();
        r.put("versionCode", versionCode);
        r.put("versionName", versionName);
        r.put("downloadUrl", downloadUrl);
        releases.put(packageName, r);
    }

    public static synchronized void addAnnouncement(String title, String content, long beginMs, long endMs) throws Exception {
        announcements.add(new JSONObject().put("Title", title).put("Content", content)
                .put("BeginTime", beginMs).put("EndTime", endMs));
    }

    private static synchronized StubServer.Reply handle(StubServer.Request req) throws Exception {
        JSONObject body = new JSONObject(req.bodyText());
        int code = body.optInt("RequestCode");
        JSONObject p = body.optJSONObject("Params");
        if (p == null) {
            p = new JSONObject();
        }
        switch (code) {
            case 101:
                if (p.optBoolean("Guest")) {
                    return guestLogin(p.optString("DeviceId"));
                }
                if (p.has("UpgradeType")) {
                    return upgrade(live(body.optString("SessionKey")), p);
                }
                return login(p.optString("AccountName"), p.optString("Password"));
            case 102: {
                Account a = autoTokens.get(p.optString("Token"));
                return a == null ? fail(CODE_SESSION_INVALID, "登录已失效，请重新登录") : ok(newSession(a));
            }
            case 103: {
                Session s = live(body.optString("SessionKey"));
                if (s == null) {
                    return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
                }
                s.expireAt = System.currentTimeMillis() + SESSION_MS;
                return ok(new JSONObject());
            }
            case 104: {
                Session s = live(p.optString("Bduss"));
                return s == null ? fail(CODE_SESSION_INVALID, "登录已失效，请重新登录") : ok(userInfo(s.account));
            }
            case 105:
            case 106: {
                Session s = live(p.optString("Bduss"));
                return s == null ? fail(CODE_SESSION_INVALID, "登录已失效，请重新登录")
                        : ok(new JSONObject().put("AuthState", String.valueOf(s.account.authState)));
            }
            case 107:
                return identity(live(body.optString("SessionKey")), p);
            case 124:
            case 125:
                return bindPhone(code, live(body.optString("SessionKey")), p);
            case 147: {
                String phone = p.optString("VerifyMobile");
                if (!phone.matches("1\\d{10}")) {
                    return fail(147001, "手机号格式不正确");
                }
                // This stub sends nothing: it only keeps the six-digit code for lastCode. The real
                // service texts the code to the phone.
                codes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return ok(new JSONObject());
            }
            case 160:
                return changePassword(live(body.optString("SessionKey")), p);
            case 110:
                return ok(new JSONObject(config));
            case 111:
                return ok(new JSONObject().put("AnnouncementList", new JSONArray(announcements)));
            case 112:
                return update(p.optString("PackageName"), p.optLong("VersionCode"));
            case 301:
                return balance(live(p.optString("AccessToken")), p.optString("BalanceType"));
            case 304:
            case 305:
                return orderStatus(code, live(p.optString("AccessToken")), p);
            default: {
                // the other pay codes (channels, pay password, order creation) are PayEndpoints'
                StubServer.Reply pay = PayEndpoints.handle(req, code, p);
                return pay != null ? pay : fail(CODE_UNKNOWN_REQUEST, "不支持的请求 " + code);
            }
        }
    }

    private static StubServer.Reply login(String name, String password) throws Exception {
        if (name.isEmpty() || password.isEmpty()) {
            return fail(CODE_MISSING_INPUT, "请输入账号和密码");
        }
        Account a = accounts.get(name);
        if (a == null) {
            a = new Account();
            a.uid = String.valueOf(nextUid++);
            a.name = name;
            a.password = password;
            accounts.put(name, a);
        } else if (!a.password.equals(password)) {
            return fail(CODE_WRONG_PASSWORD, "密码错误");
        }
        return ok(newSession(a));
    }

    private static StubServer.Reply guestLogin(String deviceId) throws Exception {
        if (deviceId.isEmpty()) {
            return fail(CODE_MISSING_INPUT, "缺少设备号");
        }
        Account a = guests.get(deviceId);
        if (a == null) {
            a = new Account();
            a.uid = String.valueOf(nextUid++);
            a.name = "游客" + a.uid;
            a.password = "";
            a.guest = true;
            guests.put(deviceId, a);
        }
        return ok(newSession(a));
    }

    /** A guest becomes a full account; a full account becomes a Baidu account (UserType 1). */
    private static StubServer.Reply upgrade(Session s, JSONObject p) throws Exception {
        if (s == null) {
            return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
        }
        String name = p.optString("AccountName");
        String password = p.optString("Password");
        if (name.isEmpty() || password.isEmpty()) {
            return fail(CODE_MISSING_INPUT, "请输入账号和密码");
        }
        Account a = s.account;
        if (accounts.containsKey(name) && accounts.get(name) != a) {
            return fail(101004, "账号已存在");
        }
        if (a.guest) {
            guests.values().remove(a);
            a.guest = false;
        } else {
            a.userType = 1;
        }
        accounts.remove(a.name);
        a.name = name;
        a.password = password;
        accounts.put(name, a);
        return ok(newSession(a));
    }

    private static StubServer.Reply changePassword(Session s, JSONObject p) throws Exception {
        if (s == null) {
            return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
        }
        if (s.account.guest) {
            return fail(160001, "游客不能修改密码");
        }
        if (!s.account.password.equals(p.optString("OldPassword"))) {
            return fail(CODE_WRONG_PASSWORD, "原密码错误");
        }
        if (p.optString("NewPassword").isEmpty()) {
            return fail(CODE_MISSING_INPUT, "请输入新密码");
        }
        s.account.password = p.optString("NewPassword");
        return ok(new JSONObject());
    }

    /** 124 binds a phone to an account without one, 125 replaces the bound phone; both need the sent code. */
    private static StubServer.Reply bindPhone(int code, Session s, JSONObject p) throws Exception {
        if (s == null) {
            return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
        }
        String phone = p.optString("Phone");
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(p.optString("AuthCode"))) {
            return fail(code * 1000 + 2, "验证码错误");
        }
        if ((code == 124) != s.account.phone.isEmpty()) {
            return fail(code * 1000 + 1, code == 124 ? "已绑定手机" : "尚未绑定手机");
        }
        codes.remove(phone);
        s.account.phone = phone;
        return ok(userInfo(s.account));
    }

    private static JSONObject newSession(Account a) throws Exception {
        Session s = new Session();
        s.account = a;
        s.expireAt = System.currentTimeMillis() + SESSION_MS;
        String accessToken = UUID.randomUUID().toString();
        String bduss = UUID.randomUUID().toString();
        sessions.put(accessToken, s);
        sessions.put(bduss, s);
        // a new auto-login token each login; the old one stops working
        autoTokens.remove(a.autoToken);
        a.autoToken = UUID.randomUUID().toString();
        autoTokens.put(a.autoToken, a);
        return userInfo(a).put("AccessToken", accessToken).put("BDUSS", bduss).put("Token", a.autoToken)
                .put("ExpireTime", s.expireAt);
    }

    private static JSONObject userInfo(Account a) throws Exception {
        return new JSONObject().put("Uid", a.uid).put("AccountName", a.name).put("DisplayName", a.name)
                .put("UserType", a.userType).put("Guest", a.guest).put("ThirdParty", false).put("Phone", a.phone)
                .put("NeedBindPhone", a.phone.isEmpty()).put("HasPassword", !a.guest)
                .put("AuthState", String.valueOf(a.authState));
    }

    private static StubServer.Reply identity(Session s, JSONObject p) throws Exception {
        if (s == null) {
            return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
        }
        if (p.optString("IdCard").isEmpty() || p.optString("RealName").isEmpty()) {
            return fail(107001, "请填写姓名和身份证号");
        }
        int age = age(p.optString("IdCard"));
        if (age < 0) {
            return fail(107002, "身份证号格式不正确");
        }
        // 1 adult, 2 minor
        s.account.authState = age >= 18 ? 1 : 2;
        return ok(new JSONObject().put("AuthState", String.valueOf(s.account.authState)));
    }

    /** Age in years from the birth date inside an 18-character ID card number, -1 if it holds none. */
    private static int age(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(idCard.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        } catch (java.time.DateTimeException e) {
            return -1;
        }
    }

    private static StubServer.Reply update(String packageName, long versionCode) throws Exception {
        JSONObject r = releases.get(packageName);
        JSONObject data = new JSONObject().put("packageName", packageName);
        if (r == null || r.getLong("versionCode") <= versionCode) {
            return ok(data.put("update", "0").put("versionCode", String.valueOf(versionCode)));
        }
        return ok(data.put("update", "1").put("force", "0").put("isdiff", "0")
                .put("versionCode", String.valueOf(r.getLong("versionCode")))
                .put("versionName", r.getString("versionName")).put("downloadUrl", r.getString("downloadUrl")));
    }

    /** PayPasswordSet: 0 none; the cashier's query (BalanceType 0) gets 1 until the session has checked it, else 2. */
    private static StubServer.Reply balance(Session s, String balanceType) throws Exception {
        if (s == null) {
            return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
        }
        String passwordSet = s.account.payPassword == null ? "0"
                : "0".equals(balanceType) && !s.payPasswordVerified ? "1" : "2";
        return ok(PayEndpoints.addHoldings(s.account.uid, new JSONObject().put("AccountMoney", yuan(s.account.balanceCent)).put("PayPasswordSet", passwordSet)
                .put("VoucherIsSupFloat", 1).put("KudianSupFloat", 1)));
    }

    private static StubServer.Reply orderStatus(int code, Session s, JSONObject p) throws Exception {
        if (s == null) {
            return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录");
        }
        String serial = p.optString(code == 304 ? "CashOrderSerial" : "CooperatorOrderSerial");
        for (Order o : orders) {
            String key = code == 304 ? o.cashSerial : o.cpSerial;
            if (key.equals(serial) && o.uid.equals(s.account.uid)) {
                return ok(orderJson(o));
            }
        }
        return fail(code * 1000 + 1, "订单不存在");
    }

    private static JSONObject orderJson(Order o) throws Exception {
        return new JSONObject().put("CashOrderSerial", o.cashSerial).put("CooperatorOrderSerial", o.cpSerial)
                .put("OrderMoney", yuan(o.moneyCent)).put("OrderStatus", String.valueOf(o.status))
                .put("StatusMsg", o.status == 1 ? "支付成功" : "订单已提交，等待支付");
    }

    private static Session live(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.expireAt < System.currentTimeMillis() ? null : s;
    }

    private static String yuan(long cent) {
        return String.format(Locale.US, "%d.%02d", cent / 100, cent % 100);
    }

    private static StubServer.Reply ok(JSONObject data) throws Exception {
        return StubServer.Reply.json(new JSONObject().put("ResultCode", 0).put("ResultMsg", "").put("Data", data)
                .toString());
    }

    private static StubServer.Reply fail(int code, String message) throws Exception {
        return StubServer.Reply.json(new JSONObject().put("ResultCode", code).put("ResultMsg", message).toString());
    }
}
