/*
 * A singleton facade that game code calls for login, account switching, payment, order and balance
 * queries, phone binding, the floating window and event reporting. Each method forwards to the
 * BDPlatformSDKHolder singleton, and results come back through boolean returns, getters or
 * ICallback. The only state kept here is three static timestamps. They throttle login,
 * changeAccount and pay to one accepted call per second each.
 */
package com.baidu.platformsdk;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供接入方调用的API入口。
 *
 */
public final class BDPlatformSDK {

    /**
     * Intent action string for the login flow, kept beside the login result codes and extras
     * below.
     */
    public static final String ACTION_LOGIN = "com.baidu.platformsdk.intent.login";

    /**
     * 0 is also the value of every success code below (login, pay, guest upgrade, conversion,
     * phone binding), so a 0 from any callback reads as success.
     */
    public static final int RESULT_CODE_OK = 0;
    /** 网络错误。 */
    public static final int RESULT_CODE_NET_ERROR = -1;
    /** 解析错误。 */
    public static final int RESULT_CODE_PARSE_ERROR = -2;
    /** 未知错误。 */
    public static final int RESULT_CODE_ERROR_UNKNOWN = Integer.MIN_VALUE;
    /**
     * Error codes in the -5000 block, with separate values for continue and cancel outcomes.
     */
    public static final int RESULT_CODE_ERROR_CODE = -5000;
    public static final int RESULT_CODE_ERROR_CODE_CONTINUE = -5001;
    public static final int RESULT_CODE_ERROR_CODE_CANCEL = -5002;

    /** 登录成功。 */
    public static final int LOGIN_RESULT_CODE_SUCCESS = 0;
    /** 禁止登录。 */
    public static final int LOGIN_RESULT_CODE_FORBIDDEN = 95;

    /** 登录失败。 */
    public static final int LOGIN_RESULT_CODE_FAIL = -1001;
    /** 取消登录。 */
    public static final int LOGIN_RESULT_CODE_CANCEL = -1002;
    /** 退出登录。 */
    public static final int LOGIN_RESULT_CODE_LOGOUT = -1003;

    /** 登录结果码。 */
    public static final String EXTRA_LOGIN_RESULT_CODE = "result_code";
    /** 登录结果描述字符串。 */
    public static final String EXTRA_LOGIN_RESULT_DESC = "result_desc";

    /** 支付成功。 */
    public static final int PAY_RESULT_CODE_SUCCESS = 0;
    /** 取消支付。 */
    public static final int PAY_RESULT_CODE_CANCEL = -3001;
    /** 支付失败。 */
    public static final int PAY_RESULT_CODE_FAIL = -3002;
    /** 订单已提交。 */
    public static final int PAY_RESULT_CODE_SUBMIT = -3003;

    public static final String ACTION_GUEST2FULLMEMBER = "com.baidu.platformsdk.intent.guest2fullmember";
    public static final String ACTION_CONVERT2BAIDUACCOUNT = "com.baidu.platformsdk.intent.convert2baiduaccount";
    public static final int GUEST_TO_MEMBER_RESULT_CODE_SUCCESS = 0;
    /**
     * Guest upgrade and account conversion share the cancel code -2001, so the value alone does
     * not show which flow was cancelled.
     */
    public static final int GUEST_TO_MEMBER_RESULT_CODE_CANCEL = -2001;
    public static final int CONVERT_TO_BAIDU_ACCOUNT_SUCCESS = 0;
    public static final int CONVERT_TO_BAIDU_ACCOUNT_CANCEL = -2001;
    public static final int BIND_PHONE_RESULT_CODE_SUCCESS = 0;
    public static final int BIND_PHONE_RESULT_CODE_FAIL = -4001;

    /**
     * The private constructor leaves SingletonHolder as the only place that creates an instance.
     */
    private BDPlatformSDK() {
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, which happens on the
     * first getInstance call. JVM class initialization makes that creation happen once, even
     * across threads.
     */
    static class SingletonHolder {
        private SingletonHolder() {

        }

        static final BDPlatformSDK INSTANCE = new BDPlatformSDK();
    }

    public static BDPlatformSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 获取SDK版本号。
     *
     * @return SDK版本号。
     */
    public String getSDKVersion() {
        // The version string comes from the holder; nothing is cached here.
        return BDPlatformSDKHolder.getInstance().getSdkVersion();
    }

    /**
     * SDK初始化方法。
     *
     * @param context 当前应用程序的Context。
     * @param setting SDK设置。
     */
    public void init(Context context, BDPlatformSetting setting) {
        BDPlatformSDKHolder.getInstance().init(context, setting);
    }

    /**
     * 调试用：查询外部地址是否可用。
     *
     * @param context 当前应用程序的Context。
     */
    public boolean debugIsExternalUrlWorking(Context context) {
        // The answer comes from the holder's isSdkReady check for this context; this method
        // touches no URL itself.
        return BDPlatformSDKHolder.getInstance().isSdkReady(context);
    }

    // 上次调用登录的时间，用于限制调用频率
    private static long lastLoginTime = 0;

    /**
     * 调用此方法来启动登录。
     *
     * @param context  当前应用程序的Context。
     * @param callback 回调函数。
     */
    public void login(Context context, ICallback<Void> callback) {
        // elapsedRealtime counts time since boot, including sleep, so changing the wall clock
        // cannot unblock or stall the throttle.
        long now = SystemClock.elapsedRealtime();
        // A call within 1000 ms of the last accepted one is dropped. For example, with the last
        // call at 5000 and this one at 5800, 800 < 1000, so it only logs and the callback never
        // fires. Because the field starts at 0, the first call passes once uptime is past one
        // second.
        if (now - lastLoginTime < 1000) {
            Logger.debug("BaiduPlatformSDK", "login too often");
            return;
        }
        // Only accepted calls move the timestamp, so rejected calls do not extend the window.
        lastLoginTime = now;
        // Accepted calls go to the holder's startConcert with the caller's callback unchanged.
        BDPlatformSDKHolder.getInstance().startConcert(context, callback);
    }

    /**
     * Builds {"event": event, "properties": properties} and sends it. putOpt leaves out a key
     * whose value is null.
     */
    public void setTagRecoder(Context context, String event, JSONObject properties) {
        JSONObject tag = new JSONObject();
        try {
            tag.putOpt("event", event);
            tag.putOpt("properties", properties);
            BDPlatformSDKHolder.getInstance().sendTag(context, tag);
        } catch (JSONException e) {
            // On a JSONException the tag is not sent; the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 调用此方法来启动登录用户实名认证状态查询。
     *
     * @param context
     * @param callback
     */
    public boolean queryLoginUserAuthenticateState(Context context,
                                                   ICallback<Integer> callback) {
        // The boolean comes straight from the holder; the state itself arrives through the
        // callback.
        return BDPlatformSDKHolder.getInstance().queryAuthenticateState(context, callback);
    }

    /**
     * 调用此方法来启动游戏版本查询。
     *
     * @param context 当前应用程序的Context。
     */
    public boolean queryGameUpdateInfo(Context context, ICallback<GameUpdateModel> callback) {
        // Update details arrive as a GameUpdateModel in the callback.
        return BDPlatformSDKHolder.getInstance().checkGameUpdate(context, callback);
    }

    // 上次调用切换账号的时间，用于限制调用频率
    private static long lastChangeAccountTime = 0;

    public void changeAccount(Context context, ICallback<Void> callback) {
        long now = SystemClock.elapsedRealtime();
        // Uses its own timestamp, so a recent login does not block an account change, and the
        // reverse.
        if (now - lastChangeAccountTime < 1000) {
            Logger.debug("BaiduPlatformSDK", "changeAccount too often");
            return;
        }
        lastChangeAccountTime = now;
        BDPlatformSDKHolder.getInstance().startChangeAccount(context, callback);
    }

    /**
     * 删除日志文件。
     */
    public void removeLogFile() {
        // The log file is deleted through Logger directly, without going through the holder.
        Logger.deleteLogFile();
    }

    /**
     * 判断游戏中的玩家是否已登录。
     *
     * @param context
     * @return true时为已登录状态，false时为未登录状态。
     */
    public boolean isLogined(Context context) {
        return BDPlatformSDKHolder.getInstance().isLoggedIn(context);
    }

    /**
     * 获取当前登录用户ID。
     *
     * @param context
     * @return 当前登录用户ID。
     */
    public String getLoginUid(Context context) {
        return BDPlatformSDKHolder.getInstance().getUserId(context);
    }

    /**
     * 获取登录用户access token。
     *
     * @param context
     * @return 登录用户access token。
     */
    public String getLoginAccessToken(Context context) {
        return BDPlatformSDKHolder.getInstance().getSessionToken(context);
    }

    /**
     * 调用此方法来退出登录用户。
     *
     * @param context
     */
    public boolean logout(Context context) {
        return BDPlatformSDKHolder.getInstance().logout(context);
    }

    // 上次调用支付的时间，用于限制调用频率
    private static long lastPayTime = 0;


    /**
     * 调用此方法来显示用户付费界面。
     *
     * @param context
     * @param payOrderInfo
     * @param debugCallbackUrl
     * @param callback
     */
    public boolean pay(Context context, PayOrderInfo payOrderInfo, String debugCallbackUrl,
                       ICallback<PayOrderInfo> callback) {
        long now = SystemClock.elapsedRealtime();
        // Same one-second throttle as login, but pay returns false when it rejects a call, so the
        // caller can tell a dropped call apart.
        if (now - lastPayTime < 1000) {
            Logger.debug("BaiduPlatformSDK", "pay too often");
            return false;
        }
        lastPayTime = now;
        // debugCallbackUrl is passed through as given, along with the order and the callback.
        return BDPlatformSDKHolder.getInstance().pay(context, payOrderInfo, debugCallbackUrl, callback);

    }

    /**
     * 调用此方法来查询支付订单状态。
     *
     * @param context
     * @param cpOrderSerial
     * @param callback
     */
    public boolean queryPayOrderStatus(Context context, String cpOrderSerial,
                                       ICallback<OrderStatus> callback) {
        return BDPlatformSDKHolder.getInstance().queryOrderStatus(context, cpOrderSerial, callback);
    }

    /**
     * 获取渠道号。
     */
    public String getChannel(Context context) {
        return BDPlatformSDKHolder.getInstance().getChannel(context);
    }

    /**
     * 获取当前登录玩家的信息。
     *
     * @param context 当前应用程序的Context。
     * @return 当前登录玩家的信息。
     */
    public BDPlatformUser getLoginUserInternal(Context context) {
        return BDPlatformSDKHolder.getInstance().getCurrentUser(context);
    }


    /**
     * 调用此方法来启动游客账号升级为完整账号。
     *
     * @param context  当前应用程序的Context。
     * @param callback 回调函数。
     * @param type     类型。
     */
    public boolean guestToFullMember(Context context, ICallback<Void> callback, int type) {
        // type is passed to the holder unchanged; this class does not check it.
        return BDPlatformSDKHolder.getInstance().startUpgradeVisitor(context, callback, type);

    }

    /**
     * 调用此方法来启动转换为百度账号。
     *
     * @param context  当前应用程序的Context。
     * @param callback 回调函数。
     */
    public boolean convertToBaiduAccount(Context context, ICallback<Void> callback) {
        return BDPlatformSDKHolder.getInstance().startBindVisitor(context, callback);
    }

    /**
     * 调用此方法来启动修改密码界面。
     *
     * @param context 当前应用程序的Context。
     */
    public boolean modifyPassword(Context context) {
        return BDPlatformSDKHolder.getInstance().modifyPassword(context);
    }

    /**
     * 显示悬浮窗。
     *
     * @param context 当前应用程序的Context。
     */
    public void showFloatWindow(boolean isAidlStart, int downOnOff,
                                String url, String buildH5, Context context, ICallback<Void> callback) {
        // Every argument is forwarded in the same order. Context comes fifth here, unlike the
        // other methods.
        BDPlatformSDKHolder.getInstance().showFloatWindow(isAidlStart, downOnOff,
                url, buildH5, context, callback);
    }

    /**
     * 调用此方法来判断用户是否已绑定手机。
     *
     * @param context 当前应用程序的Context。
     * @return true时用户已绑定手机，false时用户未绑定手机。
     */
    public boolean hasBindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().hasBindPhoneNum(context);
    }

    /**
     * 绑定手机号变更
     *
     * @param context 当前应用程序的Context。
     */
    public boolean bindPhoneNumChange(Context context, ICallback<Void> callback) {
        // The callback variant of changing the bound phone goes to rebindMobile.
        return BDPlatformSDKHolder.getInstance().rebindMobile(context, callback);
    }

    /**
     * 绑定手机号
     *
     * @param context 当前应用程序的Context。
     */
    public boolean bindPhoneNum(Context context, ICallback<Void> callback) {
        // The overload with a callback goes to bindMobile; the one without a callback goes to
        // bindPhoneWeb.
        return BDPlatformSDKHolder.getInstance().bindMobile(context, callback);
    }

    /**
     * 绑定手机号
     *
     * @param context 当前应用程序的Context。
     */
    public boolean bindPhoneNum(Context context) {
        return BDPlatformSDKHolder.getInstance().bindPhoneWeb(context);
    }

    /**
     * 更换绑定手机号
     *
     * @param context 当前应用程序的Context。
     */
    public boolean changeBindPhoneNum(Context context) {
        // The callback-free variant of changing the bound phone, separate from bindPhoneNumChange.
        return BDPlatformSDKHolder.getInstance().changeBindPhoneNum(context);
    }

    /**
     * 调用此方法查询百度币余额。
     *
     * @param context
     * @param money    金额。
     * @param callback
     */
    public boolean queryBaiduBeanBalance(Context context, long money,
                                         ICallback<Double> callback) {
        // money goes through as a long; the balance comes back as a Double in the callback.
        return BDPlatformSDKHolder.getInstance().queryBeanBalance(context, money, callback);
    }

    /**
     * 调用此方法启动百度币消费明细的浏览。
     *
     * @param context 当前应用程序的Context。
     */
    public boolean enterBaiduBeanConsumeDetailedList(Context context) {
        return BDPlatformSDKHolder.getInstance().startBeanDetail(context);
    }

    /**
     * 调用此方法启动用户消费明细的浏览。
     *
     * @param context 当前应用程序的Context。
     */
    public boolean enterConsumeDetailedList(Context context) {
        return BDPlatformSDKHolder.getInstance().startOrderDetail(context);
    }

    /**
     * 当游戏退出时调用。
     *
     * @param context 当前应用程序的Context。
     */
    public void destory(Context context) {
        // The public name is spelled destory, and it forwards to the holder's destroy.
        BDPlatformSDKHolder.getInstance().destroy(context);
    }

    /**
     * 设置当前用户的登录状态为失效。
     *
     * @param context 当前应用程序的Context。
     */
    public void setLoginStateInvalid(Context context) {
        // Marking the login invalid is done by clearing the holder's session for this context.
        BDPlatformSDKHolder.getInstance().clearSession(context);
    }

    /**
     * 设置登录状态失效监听
     *
     * @param loginStateInvalidListener
     */

    public void setLoginStateInvalidListener(LoginStateInvalidListener loginStateInvalidListener) {
        BDPlatformSDKHolder.getInstance().setLoginStateListener(loginStateInvalidListener);

    }

    /**
     * 设置消息监听。
     *
     * @param messageListener
     */
    public void setMessageListener(MessageListener messageListener) {
        BDPlatformSDKHolder.getInstance().setMessageListener(messageListener);
    }

    /**
     * 清除当前登录用户的自动登录标志。
     *
     * @param context  当前应用程序的Context
     * @param callback 回调函数。
     */
    public void eraseLoginUserAutoLoginSign(Context context, ICallback<Void> callback) {
        BDPlatformSDKHolder.getInstance().eraseAutoLoginSign(context, callback);
    }

    /**
     * 设置是否自动登录。
     */
    public void setAutoLogin(Context context, boolean enable) {
        BDPlatformSDKHolder.getInstance().setAutoLogin(context, enable);
    }

    /**
     * 设置多酷旧版账号的token。
     *
     * @param accountName 账号名
     * @param token       token
     */
    public void setBridetraOldToken(String accountName, String token) {
        BDPlatformSDKHolder.getInstance().setBridetraOldToken(accountName, token);
    }

    /**
     * 上报标签。
     */
    public void onTag(Context context, int tagID) {
        BDPlatformSDKHolder.getInstance().sendTagId(context, tagID);
    }

    public void mtaRecord(Context context, String value) {
        BDPlatformSDKHolder.getInstance().sendEvent(context, value);
    }

    /**
     * 判断登录是否依赖DK SDK。
     *
     * @param context
     */
    public boolean isLoginRelayOnDKSDK(Context context) {
        // The answer is the holder's isPluginReady result for this context.
        return BDPlatformSDKHolder.getInstance().isPluginReady(context);
    }

    /**
     * @param application
     */
    public void initApplication(Application application) {
        BDPlatformSDKHolder.getInstance().initApplication(application);
    }

    /**
     * 设置切换账号监听
     *
     * @param callback 回调监听
     */
    public void setChangeAccountListener(final ICallback<Void> callback) {

        // The holder keeps a wrapper, not the caller's object. The wrapper passes every result
        // through unchanged, so callback is only used when the holder fires it.
        BDPlatformSDKHolder.getInstance().setChangeAccountListener(new ICallback<Void>() {

            @Override
            public void onCallback(int resultCode, String resultDesc, Void result) {
                callback.onCallback(resultCode, resultDesc, result);
            }
        });
    }

    /**
     * 获取百度内部cuid
     *
     * @return cuid
     */
    public String getCuid(Context context) {
        // The cuid string is read from the holder for this context.
        return BDPlatformSDKHolder.getInstance().getCuid(context);
    }

    /**
     * 获取支持的scheme。
     *
     * @param context
     */
    public String getSupportScheme(Context context) {
        // The supported scheme string is read from the holder for this context.
        return BDPlatformSDKHolder.getInstance().getSupportScheme(context);
    }
}
