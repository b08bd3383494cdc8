/*
 * Stand-in for the pay server's cashier and pay-flow requests (not the real service). AccountEndpoints answers the
 * pay path (ApiConstants.PAY_URL) and hands every request code it does not know to handle(...) here: the channel list
 * (300), pay password set / reset / check (306, 307, 368), activity action (308) and list (374), the user's orders
 * (320), order creation with a web pay page (354), AliPay order (381), fast-pay query (382) and deduct (383), WeChat
 * order (386) (each for the amount less the voucher or kudian its ActionInfo names), and the direct payments by
 * balance (384), card (385) and voucher / kudian (387). Orders are AccountEndpoints' (submitOrder): each is created
 * from the request (user, game serial, amount, channel, ExtInfo, ActionInfo) and stays submitted and unpaid; only a
 * test's own AccountEndpoints.markPaid makes one paid. Accounts, sessions, balances and pay passwords are
 * AccountEndpoints' too; channels, vouchers, kudians and activities are kept here.
 * Everything runs under AccountEndpoints' lock, as its handler does.
 */
package stubserver;

import com.baidu.platformsdk.paycenter.ApiConstants;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayEndpoints {

    private static final int CODE_SESSION_INVALID = 1001;
    private static final int CODE_WRONG_PASSWORD = 1002;
    private static final int CODE_MISSING_INPUT = 1003;

    /** Channel list: top-level channel name (the key PayManager picks its flow by) -> channel as 300 gives it. */
    private static final Map<String, JSONObject> channels = new LinkedHashMap<>();
    private static final List<String> offered = new ArrayList<>();
    /** uid -> vouchers / kudians, each as the balance reply lists it */
    private static final Map<String, List<JSONObject>> vouchers = new HashMap<>();
    private static final Map<String, List<JSONObject>> kudians = new HashMap<>();
    private static final Set<String> aliFastSigned = new HashSet<>();
    private static final List<JSONObject> activities = new ArrayList<>();
    /** cash order serial -> what the order was made of (uid, amount, channel) */
    private static final Map<String, JSONObject> orderInfo = new HashMap<>();
    private static int nextHolding = 1;
    /** the WeChat pay plugin version the server hands out; older or none must upgrade first */
    private static final int WEIXIN_PLUGIN_VERSION = 1;

    static {
        long[] amounts = {1000, 3000, 5000, 10000, 20000};
        try {
            JSONArray ali = new JSONArray().put(channel("AliKuai", "支付宝", amounts))
                    .put(channel("AliFast", "快捷支付", amounts));
            JSONArray mobileCards = new JSONArray()
                    .put(card("CMCC", "移动充值卡", new long[] {1000, 3000, 5000, 10000}, 17, 18))
                    .put(card("UNICOM", "联通充值卡", new long[] {2000, 3000, 5000, 10000}, 15, 19))
                    .put(card("TELECOM", "电信充值卡", new long[] {5000, 10000}, 19, 18));
            JSONArray gameCards = new JSONArray()
                    .put(card("GAMECARD1", "一卡通", new long[] {1000, 3000, 5000, 10000}, 16, 16))
                    .put(card("GAMECARD2", "游戏点卡", new long[] {500, 1000, 3000}, 15, 8));
            gameCards.getJSONObject(1).getJSONObject("Config").put("Discount", 0.9);
            String[][] tops = {
                {"AliPay", "支付宝"}, {"WeixinWallet", "微信支付"}, {"QQWalletPay", "QQ钱包"}, {"TencentPay", "财付通"},
                {"QuickPay", "银行卡快捷支付"}, {"YiBaoCashCardPay", "储蓄卡支付"}, {"Mo9Pay", "信用支付"},
                {"RechargeCardPay", "手机充值卡"}, {"GameCardPay", "游戏点卡"}, {"KubiPay", "酷币支付"}, {"Bean91Pay", "91豆支付"}};
            for (String[] t : tops) {
                JSONObject c = channel(t[0], t[1], amounts).put("PayConfig", new JSONObject()).put("MinAmount", 100)
                        .put("MaxAmount", 500000).put("MarkType", "AliPay".equals(t[0]) ? 1 : 0);
                if ("AliPay".equals(t[0])) {
                    c.put("SubChannels", ali);
                } else if ("RechargeCardPay".equals(t[0])) {
                    c.put("SubChannels", mobileCards);
                } else if ("GameCardPay".equals(t[0])) {
                    c.put("SubChannels", gameCards);
                }
                // the flows check these: Mo9's channel type, the balance flows' channel ids
                if ("Mo9Pay".equals(t[0])) {
                    c.put("PayChannelType", "Mo9Credit");
                } else if ("Bean91Pay".equals(t[0]) || "KubiPay".equals(t[0])) {
                    c.put("PayChannelId", t[0].substring(0, t[0].length() - 3));
                }
                channels.put(t[0], c);
                offered.add(t[0]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private PayEndpoints() {
    }

    static void register(StubServer s) {
        // the web pay pages handed out as JumpURL / SignUrl
        s.route(null, URI.create(ApiConstants.PAY_URL).getPath() + "/web/", PayEndpoints::page);
    }

    // ---- test hooks (a test's own calls) ----

    /** Cash serial of the order kept under the game's serial, null if none. */
    public static String findOrder(String cpOrderSerial) {
        return AccountEndpoints.findOrder(null, cpOrderSerial);
    }

    /** What the order under the game's serial was made of (Uid, MoneyCent, PayChannelId, ExtInfo, ActionInfo). */
    public static JSONObject findOrderInfo(String cpOrderSerial) {
        synchronized (AccountEndpoints.class) {
            return orderInfo.get(findOrder(cpOrderSerial));
        }
    }

    /** The account's coin balance, in cents (so balance payments pass their balance check). */
    public static void setBalance(String uid, long cents) {
        AccountEndpoints.setBalance(uid, cents);
    }

    /** Gives the user a voucher (type 1 plain, 2 balance voucher); returns its id. */
    public static String addVoucher(String uid, long moneyCent, int type, String name, String expireTime)
            throws Exception {
        synchronized (AccountEndpoints.class) {
            String id = "V" + (nextHolding++);
            list(vouchers, uid).add(new JSONObject().put("VouchersMoney", moneyCent / 100.0)
                    .put("ExpireTime", expireTime).put("ActionInfo", new JSONObject().put("VoucherId", id).toString())
                    .put("VoucherType", type).put("VoucherName", name).put("UseType", "0").put("AboutToExpire", "0")
                    .put("DiffConditionMoney", "0"));
            return id;
        }
    }

    /** Gives the user a kudian (type 1 plain, 2 balance kudian); returns its id. */
    public static String addKudian(String uid, long moneyCent, int type, String expireTime) throws Exception {
        synchronized (AccountEndpoints.class) {
            String id = "K" + (nextHolding++);
            list(kudians, uid).add(new JSONObject().put("KudianMoney", moneyCent / 100.0).put("ExpireTime", expireTime)
                    .put("ActionInfo", new JSONObject().put("KudianId", id).toString()).put("KudianType", type));
            return id;
        }
    }

    /** The user has signed the AliPay fast-pay agreement. */
    public static void signAliFast(String uid) {
        synchronized (AccountEndpoints.class) {
            aliFastSigned.add(uid);
        }
    }

    public static void addActivity(String id, String message, String url) throws Exception {
        synchronized (AccountEndpoints.class) {
            activities.add(new JSONObject().put("ActivityId", id).put("ActivityMsg", message).put("ActivityUrl", url));
        }
    }

    public static void clearActivities() {
        synchronized (AccountEndpoints.class) {
            activities.clear();
        }
    }

    /** Offers only these top-level channels, in this order (names as PayManager knows them). */
    public static void offerChannels(String... names) {
        synchronized (AccountEndpoints.class) {
            offered.clear();
            for (String n : names) {
                if (channels.containsKey(n)) {
                    offered.add(n);
                }
            }
        }
    }

    // ---- called by AccountEndpoints ----

    /** Adds the user's vouchers and kudians to a balance reply. */
    static JSONObject addHoldings(String uid, JSONObject balance) throws Exception {
        return balance.put("VouchersList", new JSONArray(list(vouchers, uid)))
                .put("KudianList", new JSONArray(list(kudians, uid)));
    }

    /** The reply to a pay request code, null for a code nobody answers. */
    static StubServer.Reply handle(StubServer.Request req, int code, JSONObject p) throws Exception {
        if (code == 300) {
            JSONArray list = new JSONArray();
            for (String n : offered) {
                list.put(channels.get(n));
            }
            return ok(new JSONObject().put("PaymentChannel", list.toString()));
        }
        if (code == 374) {
            return ok(new JSONObject().put("ActivityList", new JSONArray(activities)));
        }
        if (code == 308) {
            JSONArray list = new JSONArray();
            for (JSONObject a : activities) {
                list.put(new JSONObject().put("ActivityName", a.getString("ActivityMsg"))
                        .put("ActivityUrl", a.optString("ActivityUrl")));
            }
            return ok(new JSONObject().put("ActionType", "0").put("ActivityList", list));
        }
        if (!Arrays.asList(306, 307, 320, 354, 368, 381, 382, 383, 384, 385, 386, 387).contains(code)) {
            return null;
        }
        String uid = AccountEndpoints.uidOf(p.optString("AccessToken", null));
        if (uid == null) {
            return fail(CODE_SESSION_INVALID, "登录已失效，请重新登录", null);
        }
        switch (code) {
            case 306:
            case 307:
            case 368:
                return payPassword(code, uid, p.optString("PayPassword"), p.optString("AccessToken"));
            case 320:
                return ok(new JSONObject().put("OrderList", AccountEndpoints.ordersOf(uid)));
            case 382:
                return ok(new JSONObject().put("Status", aliFastSigned.contains(uid) ? 1 : 2));
            default:
                return order(req, code, uid, p);
        }
    }

    private static StubServer.Reply payPassword(int code, String uid, String password, String token)
            throws Exception {
        String current = AccountEndpoints.payPasswordOf(uid);
        if (code == 368) {
            if (current == null) {
                return fail(368001, "尚未设置支付密码", null);
            }
            if (!current.equals(password)) {
                return fail(CODE_WRONG_PASSWORD, "支付密码错误", null);
            }
            // the session's cashier needs no password from now on
            AccountEndpoints.payPasswordVerified(token);
            return ok(new JSONObject());
        }
        if (password.length() < 6 || password.length() > 16) {
            return fail(CODE_MISSING_INPUT, "支付密码应为6-16位", null);
        }
        if (code == 306 && current != null) {
            return fail(306001, "支付密码已设置", null);
        }
        AccountEndpoints.setPayPassword(uid, password);
        return ok(new JSONObject());
    }

    /** Order-creating and direct-pay codes. */
    private static StubServer.Reply order(StubServer.Request req, int code, String uid, JSONObject p) throws Exception {
        long orderCent = p.optLong("OrderMoneyCent", 0);
        long payCent = p.optLong("PayMoneyCent", 0);
        if (payCent <= 0) {
            payCent = orderCent;
        }
        if (orderCent <= 0) {
            orderCent = payCent;
        }
        if (orderCent <= 0) {
            return fail(CODE_MISSING_INPUT, "订单金额有误", null);
        }
        String channelId = p.optString("PayChannelId");
        if (code == 385) {
            String error = checkCard(channelId, p.optString("CardNumber"), p.optString("CardPassword"));
            if (error != null) {
                return fail(385002, error, null);
            }
        } else if (code == 384 && AccountEndpoints.balanceOf(uid) < payCent) {
            return fail(384002, "余额不足", null);
        } else if (code == 387 && held(uid, p.optString("ActionInfo")) == null) {
            return fail(387002, "没有可用的代金券", null);
        } else if (code == 386 && p.optInt("WeiXinPlugInVersion", 0) < WEIXIN_PLUGIN_VERSION) {
            return fail(386101, "请先安装微信支付插件", new JSONObject()
                    .put("UpgradeUrl", "http://" + req.host + "/files/weixin_pay_plugin.apk?size=4096")
                    .put("UpgradeVersion", WEIXIN_PLUGIN_VERSION));
        }
        if (Arrays.asList(354, 381, 383, 386).contains(code) && !p.optString("ActionInfo").isEmpty()) {
            // the voucher or kudian named pays its part, at most the whole order: the order and the wallet's amount
            // are for the rest
            JSONObject holding = held(uid, p.optString("ActionInfo"));
            if (holding == null) {
                return fail(code * 1000 + 2, "没有可用的代金券", null);
            }
            orderCent = Math.max(0, orderCent - Math.round(holding.optDouble("VouchersMoney", holding.optDouble("KudianMoney")) * 100));
            payCent = orderCent;
        }
        String serial = submit(uid, p, orderCent);
        JSONObject data = new JSONObject().put("CashOrderSerial", serial);
        String base = "http://" + req.host + URI.create(ApiConstants.PAY_URL).getPath() + "/web/";
        switch (code) {
            case 354:
                return ok(data.put("JumpURL", base + "order?CashOrderSerial=" + serial));
            case 381:
                return ok(data.put("PayInfo", "out_trade_no=" + serial + "&total_fee=" + yuan(payCent)));
            case 383:
                return ok(data.put("SignUrl", base + "sign?CashOrderSerial=" + serial).put("DeductStatus", 1));
            case 386:
                return ok(data.put("Parameter", "prepayid=" + serial + "&total_fee=" + payCent));
            default:
                // direct payments: the server would take the money; here the order stays submitted until a test pays it
                return AccountEndpoints.isPaid(serial) ? ok(data) : fail(code * 1000 + 1, "订单已提交，尚未支付", data);
        }
    }

    /** The user's order under the game's serial (kept from an earlier request), else a new submitted one. */
    private static String submit(String uid, JSONObject p, long cent) throws Exception {
        String cpSerial = p.optString("CooperatorOrderSerial");
        String serial = cpSerial.isEmpty() ? null : AccountEndpoints.findOrder(uid, cpSerial);
        if (serial == null) {
            serial = AccountEndpoints.submitOrder(uid, cpSerial, cent);
            orderInfo.put(serial, new JSONObject().put("Uid", uid).put("MoneyCent", cent)
                    .put("PayChannelId", p.optString("PayChannelId")).put("ExtInfo", p.optString("ExtInfo"))
                    .put("ActionInfo", p.optString("ActionInfo")));
        }
        return serial;
    }

    /** Card number and password lengths as the card's Config allows them (no list: any non-empty value). */
    private static String checkCard(String cardId, String number, String password) {
        JSONObject config = null;
        for (JSONObject c : channels.values()) {
            JSONArray subs = c.optJSONArray("SubChannels");
            for (int i = 0; subs != null && i < subs.length(); i++) {
                if (subs.optJSONObject(i).optString("PayChannelId").equals(cardId)) {
                    config = subs.optJSONObject(i).optJSONObject("Config");
                }
            }
        }
        if (config == null) {
            return "不支持该卡种";
        }
        if (!lengthAllowed(number, config.optJSONArray("CardLengths"))) {
            return "卡号有误";
        }
        return lengthAllowed(password, config.optJSONArray("PasswordLengths")) ? null : "卡密码有误";
    }

    private static boolean lengthAllowed(String value, JSONArray lengths) {
        if (value.isEmpty()) {
            return false;
        }
        for (int i = 0; lengths != null && i < lengths.length(); i++) {
            if (lengths.optInt(i) == value.length()) {
                return true;
            }
        }
        return lengths == null || lengths.length() == 0;
    }

    /** The user's voucher or kudian whose ActionInfo the request hands back (none named: any), null if none. */
    private static JSONObject held(String uid, String actionInfo) {
        List<JSONObject> held = new ArrayList<>(list(vouchers, uid));
        held.addAll(list(kudians, uid));
        if (actionInfo.isEmpty()) {
            return held.isEmpty() ? null : held.get(0);
        }
        for (JSONObject h : held) {
            if (h.optString("ActionInfo").equals(actionInfo)) {
                return h;
            }
        }
        return null;
    }

    /** The web pay page of an order: shows it as the server keeps it; its links hand PayStatus back to the SDK. */
    private static StubServer.Reply page(StubServer.Request req) throws Exception {
        String serial = req.param("CashOrderSerial");
        JSONObject info;
        boolean paid;
        synchronized (AccountEndpoints.class) {
            info = serial == null ? null : orderInfo.get(serial);
            paid = info != null && AccountEndpoints.isPaid(serial);
        }
        if (info == null) {
            return StubServer.Reply.status(404, "订单不存在");
        }
        String self = req.path + "?CashOrderSerial=" + serial + "&PayStatus=";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>")
                .append("<p>订单号：").append(serial).append("</p>")
                .append("<p>金额：").append(yuan(info.getLong("MoneyCent"))).append("元</p>")
                .append("<p>").append(paid ? "支付成功" : "订单已提交，等待支付").append("</p>");
        if (req.path.endsWith("/sign")) {
            html.append("<p>签约后可使用快捷支付</p>");
        }
        if (paid) {
            html.append("<a href=\"").append(self).append("1\">完成</a>");
        } else {
            html.append("<a href=\"").append(self).append("1000\">返回</a> ")
                    .append("<a href=\"").append(self).append("0\">放弃支付</a>");
        }
        byte[] bytes = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        return StubServer.Reply.bytes(bytes, "text/html; charset=utf-8");
    }

    /** A channel entry: id, name and type are the key; Description is the text shown. */
    private static JSONObject channel(String id, String text, long[] amounts) throws Exception {
        return new JSONObject().put("PayChannelId", id).put("PayChannelName", id).put("PayChannelType", id)
                .put("Description", text).put("AmountList", cents(amounts));
    }

    /** A card type: MaxAmount is its largest amount; Config gives the amounts and the number / password lengths. */
    private static JSONObject card(String id, String text, long[] amounts, int cardLength, int passwordLength)
            throws Exception {
        return channel(id, text, amounts).put("MaxAmount", amounts[amounts.length - 1])
                .put("Config", new JSONObject().put("Name", text)
                .put("Amounts", cents(amounts)).put("CardLengths", new JSONArray().put(cardLength))
                .put("PasswordLengths", new JSONArray().put(passwordLength)));
    }

    private static JSONArray cents(long[] amounts) {
        JSONArray a = new JSONArray();
        for (long v : amounts) {
            a.put(v);
        }
        return a;
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static String yuan(long cent) {
        return String.format(Locale.US, "%d.%02d", cent / 100, cent % 100);
    }

    private static StubServer.Reply ok(JSONObject data) throws Exception {
        return StubServer.Reply.json(new JSONObject().put("ResultCode", 0).put("ResultMsg", "").put("Data", data)
                .toString());
    }

    private static StubServer.Reply fail(int code, String message, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("ResultCode", code).put("ResultMsg", message);
        return StubServer.Reply.json((data == null ? reply : reply.put("Data", data)).toString());
    }
}
