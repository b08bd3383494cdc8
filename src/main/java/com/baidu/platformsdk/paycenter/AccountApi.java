package com.baidu.platformsdk.paycenter;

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
    public static boolean queryOrder(Context context, String cpOrderSerial, ICallback<OrderInfo2> callback) {
        String token = accessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        HttpClient.getInstance().send(CashOrderStatusRequest.createCooperatorOrderStatus(context, token, cpOrderSerial),
                UICallback.wrap(callback));
        return true;
    }

    /**
     * Balance with vouchers for an order of the given cents.
     */
    public static boolean queryBalance(Context context, long money, ICallback<BalanceResult> callback) {
        String token = accessToken();
        return send(token, BalanceRequest.createVoucherBalance(context, token, money), callback);
    }

    public static boolean queryBalance(Context context, String accessToken, ICallback<BalanceResult> callback) {
        return send(accessToken, BalanceRequest.createVoucherBalance(context, accessToken, 0), callback);
    }

    public static boolean queryKudianBalance(Context context, long money, ICallback<KudianBalanceInfo> callback) {
        String token = accessToken();
        return send(token, BalanceRequest.createKudianBalance(context, token, money), callback);
    }

    public static boolean queryKubiBalance(Context context, long money, ICallback<BalanceInfo> callback) {
        String token = accessToken();
        return send(token, BalanceRequest.createPlainBalance(context, token, money), callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean send(String token, BalanceRequest request, ICallback callback) {
        // the balance request's result type depends on its factory
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        HttpClient.getInstance().send(request, UICallback.wrap(callback));
        return true;
    }

    private static UserSession liveSession() {
        UserSession session = PayConfigManager.getInstance().getCurrentSession();
        return session == null || session.isExpired() ? null : session;
    }

    private static String accessToken() {
        UserSession session = liveSession();
        return session == null ? null : session.getSessionToken();
    }
}
