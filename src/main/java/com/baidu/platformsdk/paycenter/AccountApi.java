/*
 * Each method builds a request with a factory and hands it to the shared HttpClient with a
 * UICallback-wrapped callback. Queries go through send, which only checks that the token it is
 * given is non-empty. Orders go through sendOrder, which needs a live session and a non-empty
 * access token inside the ExchangeInfo. A session is live when SessionStore has one and it has not
 * expired. The query token is read from that session on every call, so nothing is cached.
 */
package com.baidu.platformsdk.paycenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;

/**
 * Account, balance and order requests of the logged-in user. A query returns false and sends
 * nothing without a live session; otherwise its result reaches the callback on the main thread.
 */
public class AccountApi {

    /**
     * Null without a live session.
     */
    public static CashierUserInfo getCashierInfo(Context context) {
        UserSession session = liveSession();
        if (session == null) {
            return null;
        }
        return new CashierUserInfo(session.getUid(), session.accountName);
    }

    /**
     * Status of the order the game submitted under its own serial (request 305).
     */
    public static boolean queryOrder(Context context, String cpOrderSerial, ICallback<CashOrderInfo> callback) {
        // accessToken() gives null without a live session, and send then returns false. The
        // request has already been built with that null token, but it is never sent.
        String token = accessToken();
        return send(token, CashOrderStatusRequest.createCooperatorOrderStatus(context, token, cpOrderSerial), callback);
    }

    /**
     * Balance with vouchers for an order of the given cents.
     */
    public static boolean queryBalance(Context context, long money, ICallback<BalanceResult> callback) {
        String token = accessToken();
        // money is passed to the request as given; the String overload below passes 0.
        return send(token, BalanceRequest.createVoucherBalance(context, token, money), callback);
    }

    /**
     * This overload uses the caller's token instead of the session's. It sends whenever that token
     * is non-empty, even with no live session.
     */
    public static boolean queryBalance(Context context, String accessToken, ICallback<BalanceResult> callback) {
        return send(accessToken, BalanceRequest.createVoucherBalance(context, accessToken, 0), callback);
    }

    public static boolean queryKudianBalance(Context context, long money, ICallback<KudianBalanceInfo> callback) {
        String token = accessToken();
        // Same token rule as the other balance queries; only the request factory and result type
        // differ.
        return send(token, BalanceRequest.createKudianBalance(context, token, money), callback);
    }

    public static boolean queryKubiBalance(Context context, long money, ICallback<BalanceInfo> callback) {
        String token = accessToken();
        return send(token, BalanceRequest.createPlainBalance(context, token, money), callback);
    }

    /**
     * The payer of the live session, null without one.
     */
    public static LoginInfo getLoginInfo(Context context) {
        UserSession session = liveSession();
        return session == null ? null : new LoginInfo(session.accountName);
    }

    /**
     * Checks the pay password (request 368).
     */
    public static boolean verifyPassword(Context context, String password, ICallback<Void> callback) {
        String token = accessToken();
        return send(token, PayPasswordRequest.createCheckPayPassword(context, token, password), callback);
    }

    /**
     * Address of the find-password page (type 0 platform account, 2 the other account).
     */
    public static void getFindPwdUrl(Context context, int type, ICallback<String> callback) {
        // Unlike the other calls, this one checks no session or token and returns nothing, so the
        // caller cannot tell whether a request went out.
        new ServiceConfigManager().getFindPayPasswordUrl(context, type, UICallback.wrap(callback));
    }

    /**
     * AliPay fast-pay state of the payer (request 382).
     */
    public static boolean queryAliFast(Context context, PayChannel<?> channel, Object payOptions, Object callbackInfo,
                                       Object actionInfo, ExchangeInfo info, ICallback<AliFastQueryResponse> callback) {
        // Order calls pass info, whose own access token sendOrder checks, and sendOrder also
        // requires the session to be live.
        return sendOrder(info, PayOrderRequest.createAliFastQuery(context, channel, info, payOptions, callbackInfo,
                actionInfo), callback);
    }

    /**
     * AliPay fast deduct, or signing fast pay when the payer has not signed (request 383).
     */
    public static boolean requestAliFastDeduct(Context context, PayChannel<?> channel, Object payOptions,
                                               Object callbackInfo, Object actionInfo, ExchangeInfo info,
                                               ICallback<AliFastDeductResponse> callback) {
        return sendOrder(info, PayOrderRequest.createAliFastDeduct(context, channel, info, payOptions, callbackInfo,
                actionInfo), callback);
    }

    /**
     * AliPay order for the wallet app (request 381).
     */
    public static boolean requestAliPay(Context context, PayChannel<?> channel, Object payOptions, Object callbackInfo,
                                        Object actionInfo, ExchangeInfo info, ICallback<AliPayOrderResponse> callback) {
        return sendOrder(info, PayOrderRequest.createAliPay(context, channel, info, payOptions, callbackInfo,
                actionInfo), callback);
    }

    /**
     * Pays with a prepaid card of the sub-channel (request 385).
     */
    public static boolean requestCardPay(Context context, PayChannel<?> channel, Object payOptions,
                                         Object callbackInfo, Object actionInfo, ExchangeInfo info, String cardNumber,
                                         String cardPassword, ICallback<CardPayResponse> callback) {
        // Card number and password go into the request as given; nothing here checks or trims
        // them.
        return sendOrder(info, PayOrderRequest.createCardPay(context, channel, info, cardNumber, cardPassword,
                payOptions, callbackInfo, actionInfo), callback);
    }

    /**
     * Cash order paid on the channel's web page (CashOrderRequest 354).
     */
    public static boolean requestCashOrder(Context context, TopLevelPayChannel channel, Object payOptions,
                                           Object callbackInfo, Object actionInfo, ExchangeInfo info,
                                           ICallback<CashOrderResult> callback) {
        return sendOrder(info, CashOrderRequest.createCashOrderRequest(context, channel, info, payOptions,
                callbackInfo, actionInfo), callback);
    }

    public static boolean requestMo9CreditPay(Context context, TopLevelPayChannel channel, Object payOptions,
                                              Object callbackInfo, Object actionInfo, ExchangeInfo info,
                                              ICallback<CashOrderResult> callback) {
        // Uses the same cash order request and checks as requestCashOrder; only the entry point
        // differs.
        return requestCashOrder(context, channel, payOptions, callbackInfo, actionInfo, info, callback);
    }

    public static boolean requestTencentOrder(Context context, BasePayController.PayOrder order, Object payOptions,
                                              Object callbackInfo, Object actionInfo, ExchangeInfo info,
                                              ICallback<CashOrderResult> callback) {
        // Only the order's channel reaches the request; nothing else from the order is used.
        return requestCashOrder(context, order.getChannel(), payOptions, callbackInfo, actionInfo, info, callback);
    }

    /**
     * WeChat wallet order (WeixinWalletRequest 386) with the versions of the wallet plugin.
     */
    public static boolean requestWeixinOrder(Context context, BasePayController.PayOrder order, Object payOptions,
                                             Object callbackInfo, Object actionInfo, ExchangeInfo info,
                                             String sdkVersion, String pluginVersion, String weixinVersion,
                                             ICallback<WeixinOrder> callback) {
        // The three version strings are passed through unchanged to the WeChat wallet request.
        return sendOrder(info, WeixinWalletRequest.create(context, order.getChannel(), info, sdkVersion, pluginVersion,
                weixinVersion, payOptions, callbackInfo, actionInfo), callback);
    }

    /**
     * Pays with a voucher or kudian named by actionInfo (request 387).
     */
    public static boolean requestVoucherPay(Context context, Object callbackInfo, Object actionInfo,
                                            ExchangeInfo info, ICallback<JsonResult> callback) {
        // No channel is passed; the voucher or kudian to use comes from actionInfo alone.
        return sendOrder(info, PayOrderRequest.createVoucherPay(context, info, callbackInfo, actionInfo), callback);
    }

    /**
     * Pays with the payer's 91 beans (request 384, balance type 2).
     */
    public static boolean payBy91Bean(Activity activity, TopLevelPayChannel channel, ExchangeInfo info, Object callbackInfo,
                                      Object actionInfo, ICallback<PayResponse> callback) {
        // Uses the same createBalancePay factory as payByKubi; the two calls differ only in the
        // type string.
        return sendOrder(info, PayOrderRequest.createBalancePay(activity, channel, "2", info, callbackInfo,
                actionInfo), callback);
    }

    /**
     * Pays with the payer's Ku coins (request 384, balance type 1).
     */
    public static boolean payByKubi(Activity activity, TopLevelPayChannel channel, ExchangeInfo info, Object callbackInfo,
                                    Object actionInfo, ICallback<PayResponse> callback) {
        return sendOrder(info, PayOrderRequest.createBalancePay(activity, channel, "1", info, callbackInfo,
                actionInfo), callback);
    }

    /**
     * State of a cash order (request 304).
     */
    public static boolean queryCashOrder(Context context, String cashOrderSerial, ICallback<CashOrderInfo> callback) {
        String token = accessToken();
        return send(token, CashOrderStatusRequest.createCashOrderStatus(context, token, cashOrderSerial), callback);
    }

    private static <T> boolean sendOrder(ExchangeInfo info, ApiRequest<T> request, ICallback<T> callback) {
        // an order is paid by the payer of the live session only
        if (liveSession() == null || TextUtils.isEmpty(info.getAccessToken())) {
            return false;
        }
        HttpClient.getInstance().send(request, UICallback.wrap(callback));
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean send(String token, ApiRequest request, ICallback callback) {
        // raw: a balance request's result type depends on its factory
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        HttpClient.getInstance().send(request, UICallback.wrap(callback));
        return true;
    }

    private static UserSession liveSession() {
        UserSession session = SessionStore.getInstance().getCurrentSession();
        // An expired session is treated exactly like no session, so every check in this class
        // rejects it.
        return session == null || session.isExpired() ? null : session;
    }

    private static String accessToken() {
        UserSession session = liveSession();
        // Returns null, not an empty string, without a live session; send treats both alike
        // through TextUtils.isEmpty.
        return session == null ? null : session.getSessionToken();
    }
}
