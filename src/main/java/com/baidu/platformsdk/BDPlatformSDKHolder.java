/*
 * Implements the SDK's operations as a single lazily created instance that is reached through
 * getInstance(). init has to run first. It stores the application context, pushes the app id, key
 * and channel into RequestConfig, fills the static ApiConstants fields, and starts tagging and
 * statistics. Most screen-opening methods follow one path: read the current user from
 * SessionStore, refuse unsuitable users, register a CallbackInvoker that pairs the caller's
 * callback with the real target activity, then start AssistActivity. Query methods instead hand an
 * inner callback to SdkTaskFacade or AccountApi and translate its result before calling the caller
 * back. appContext, the static mGameServerContext and gameServerEnabled decide which context each
 * launch uses.
 */
package com.baidu.platformsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.paycenter.AccountApi;
import com.baidu.platformsdk.paycenter.ApiConstants;
import com.baidu.platformsdk.paycenter.AppConfig;
import com.baidu.platformsdk.paycenter.BalanceInfo;
import com.baidu.platformsdk.paycenter.BalanceResult;
import com.baidu.platformsdk.paycenter.BindInfo;
import com.baidu.platformsdk.paycenter.CashierUserInfo;
import com.baidu.platformsdk.paycenter.DeviceInfo;
import com.baidu.platformsdk.paycenter.CashOrderInfo;
import com.baidu.platformsdk.paycenter.SessionStore;
import com.baidu.platformsdk.paycenter.PluginManager;
import com.baidu.platformsdk.paycenter.QueryResult;
import com.baidu.platformsdk.paycenter.RequestConfig;
import com.baidu.platformsdk.paycenter.ResourceIds;
import com.baidu.platformsdk.paycenter.SdkTaskFacade;
import com.baidu.platformsdk.paycenter.UserProfile;
import com.baidu.platformsdk.paycenter.UserSession;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.ApplicationManager;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceHelper;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.SystemUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * SDK管理类
 */
public final class BDPlatformSDKHolder {

    public static final int AUTH_RESULT_CODE_IGNORE = 0;
    public static final int AUTH_RESULT_CODE_CANCEL = 1;

    /**
     * Holds the context last passed to init. When gameServerEnabled is also true, startLogin,
     * modifyPassword and startOrderDetail launch through it instead of through their own context
     * argument.
     */
    public static Context mGameServerContext;

    /**
     * Initialization-on-demand holder: the instance is created when this class is first loaded, on
     * the first getInstance call. JVM class initialization makes that creation happen once, even
     * across threads.
     */
    static class SingletonHolder {
        private SingletonHolder() {}
        static final BDPlatformSDKHolder instance = new BDPlatformSDKHolder();
    }

    /**
     * Only logs a warning for a permission that is not granted. Nothing is thrown, so init carries
     * on with missing permissions.
     */
    private static void checkPermission(Context context, String perm) {
        if (PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(perm)) {
            Logger.warn("BaiduPlatformSDK", "Permission: " + perm + " DENIED");
        }
    }

    /**
     * Checks ten permissions one by one, and each result only reaches the log.
     */
    private static void checkPermissions(Context context) {
        // 短信
        checkPermission(context, "android.permission.SEND_SMS");
        // WIFI权限
        checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
        // 网络状态
        checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        // 电话状态
        checkPermission(context, "android.permission.READ_PHONE_STATE");
        // 写SD卡
        checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");

        // 网络请求
        checkPermission(context, "android.permission.INTERNET");
        // 获取当前Activity
        checkPermission(context, "android.permission.GET_TASKS");
        // 网络权限
        checkPermission(context, "android.permission.CHANGE_NETWORK_STATE");
        // 位置权限
        checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        // 显示悬浮窗
        checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    private static void checkAssetData(Context context) {
        AssetManager asm = context.getAssets();
        InputStream is = null;
        try {
            is = asm.open("data.bin");
        } catch (IOException ex) {
            throw new RuntimeException("please check this file in assets: data.bin");
        } finally {
            closeQuietly(is);
        }
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected static BDPlatformSDKHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set by init. getCurrentUser uses it when passed a null context, and getSupportScheme always
     * uses it. It stays null until init runs.
     */
    private Context appContext;

    protected String getSdkVersion() {
        return "4.2.1";
    }

    /**
     * 初始化
     */
    protected void init(Context context, BDPlatformSetting setting) {
        Log.d("GameService", "Uidprefertype =" + setting.getUidprefertype());
        // Stored as given. getCurrentUser later calls getApplicationContext on it, while
        // getSupportScheme uses it directly.
        appContext = context;

        // Runs before any configuration but cannot stop it, because missing permissions are only
        // logged.
        checkPermissions(context);

        // RequestConfig is initialized with the app id, the key and the session store before the
        // channel, package name and uid preference are set on it.
        RequestConfig.getInstance().init(context, setting.getAppID(),
                setting.getAppKey(),
                SessionStore.getInstance());
        RequestConfig.getInstance().setChannel(setting.getChannel());
        RequestConfig.getInstance().setPackageName(context.getPackageName());
        RequestConfig.getInstance().setUidPreferType(setting.getUidprefertype());

        // set environment

        ApiConstants.domain = setting.getDomain();

        // Any domain other than DOMAIN_DEBUG is logged as online.
        Logger.warn("BaiduPlatformSDK", "The status is: " +
                ((ApiConstants.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) ? "debug" : "online"));

        // Assigned ahead of ApiConstants.load() together with the domain, so both settings are in
        // place when load runs.
        ApiConstants.orientation = setting.getOrientation();

        // init constants
        ApiConstants.load();

        // reset session
        ApiConstants.cachedSession = null;

        // set appID
        AppConfig.appId = String.valueOf(setting.getAppID());

        // reset alive flag
        LoginActivity.ressetAliveFlag();

        // tag
        TagRecorder.init(context);

        // logs SDK version
        Logger.warn("BaiduPlatformSDK", "Version: " + getSdkVersion());

        // The same context is also kept as the game-server context; see mGameServerContext.
        mGameServerContext = context;

        StatService.setContext(context);
        // If startStatService throws, recordInit is skipped but init() still completes, and
        // onEvent("init") below runs either way.
        try {
            StatService.startStatService(context, ApiConstants.statAppKey, "3.3.1");

            // Builds the same string that getSdkVersion returns, for recordInit's third argument.
            StringBuffer sb = new StringBuffer();
            sb.append("4.2.1");
            // The channel reported here comes from getChannel, which builds a fresh DeviceInfo.
            StatHelper.getInstance(context).recordInit(getChannel(context), ApiConstants.statAppKey,
                    sb.toString());
        } catch (MtaSDkException e) {
            e.printStackTrace();
        }

        StatHelper.getInstance(context).onEvent("init");
    }

    /**
     * check sdk is ready
     */
    protected boolean isSdkReady(Context context) {
        // Returns the shared ApiConstants.ready flag; the context argument is not read.
        return ApiConstants.ready;
    }

    protected void sendTag(Context context, JSONObject tagObject) {
        // Wraps the caller's JSON in a tag with the fixed id 72 before recording it, whereas
        // sendTagId records a bare id.
        TagRecorder.onTag(context, TagBuilder.create(72).withData(tagObject));
    }

    protected void startConcert(Context context, ICallback<Void> callback) {
        // 采用中间层页面AssistActivity作为调用
        Intent intent = new Intent(context, AssistActivity.class);
        // Action codes sent to ConcertActivity: 0 here, 1 from startChangeAccount, 2 from pay.
        intent.putExtra(ConcertActivity.INTENT_KEY_ACTION, ConcertActivity.ACTION_LOGIN);
        // The intent names only AssistActivity; the invoker carries the callback together with
        // ConcertActivity as the target class.
        AssistActivity.setInvoker(new CallbackInvoker(callback, ConcertActivity.class));
        // No FLAG_ACTIVITY_NEW_TASK is added, and Android rejects such a start from a non-Activity
        // context, so the caller must pass an Activity here.
        context.startActivity(intent);
    }

    protected void startAutoLogin(Context context, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // Same AssistActivity and LoginActivity pairing as startLogin, but with
        // bundle_key_autologin set to true instead of false.
        intent.putExtra("bundle_key_autologin", true);
        AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
        context.startActivity(intent);
    }

    protected void startAuthenticate(Context context, boolean isCheckLogin, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // The flag is forwarded unchanged under its key, and the callback is paired with
        // AuthenticateActivity.
        intent.putExtra("intent_key_is_check_way_login", isCheckLogin);
        AssistActivity.setInvoker(new CallbackInvoker(callback, AuthenticateActivity.class));
        context.startActivity(intent);
    }

    protected boolean checkGameUpdate(Context context, final ICallback<GameUpdateModel> callback) {
        // A null callback returns false without starting the update task. A true result only means
        // the task was started, not that an update exists.
        if (callback == null) {
            return false;
        }
        SdkTaskFacade.startGameUpdateTask(context, new ICallback<GameUpdateModel>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, GameUpdateModel result) {
                // Only a zero result code passes the model on. Any other code reaches the caller
                // with a null model, so code 3 gives (3, desc, null).
                if (resultCode == 0) {
                    callback.onCallback(resultCode, resultDesc, result);
                } else {
                    callback.onCallback(resultCode, resultDesc, null);
                }
            }
        });
        return true;
    }

    protected boolean queryAuthenticateState(Context context, final ICallback<Integer> callback) {
        // Returns false without sending any request when the callback is null or no session
        // exists. A true result only means the query was started.
        if (callback == null) {
            return false;
        }

        UserSession session = SessionStore.getInstance().getCurrentSession();
        if (session == null) {
            return false;
        }

        SdkTaskFacade.startQueryTask(context, session.getSessionToken(), "0", new ICallback<QueryResult>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, QueryResult queryResult) {
                if (resultCode == 0) {
                    try {
                        // The reply value is parsed as an int, so "2" gives 2. A null queryResult
                        // or a non-numeric value such as "ab" lands in the catch, which reports
                        // RESULT_CODE_PARSE_ERROR with a null description and result.
                        int result = Integer.valueOf(queryResult.getValue());
                        callback.onCallback(resultCode, resultDesc, result);
                    } catch (Exception e) {
                        callback.onCallback(BDPlatformSDK.RESULT_CODE_PARSE_ERROR, null, null);
                    }
                } else {
                    // Failures keep their code and description but report -1 as the state.
                    callback.onCallback(resultCode, resultDesc, -1);
                }
            }
        });
        return true;
    }

    protected void startChangeAccount(Context context, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // Same ConcertActivity pairing as startConcert, with the change-account action instead of
        // login. It is also started without FLAG_ACTIVITY_NEW_TASK.
        intent.putExtra(ConcertActivity.INTENT_KEY_ACTION, ConcertActivity.ACTION_CHANGE_ACCOUNT);
        AssistActivity.setInvoker(new CallbackInvoker(callback, ConcertActivity.class));
        context.startActivity(intent);
    }

    protected void startLogin(Context context, ICallback<Void> callback) {
        // Both conditions must hold to use the stored game-server context. While gameServerEnabled
        // is false, its default, the caller's context is used.
        if (mGameServerContext != null && gameServerEnabled) {
            Intent intent = new Intent(mGameServerContext, AssistActivity.class);
            // This branch sets neither FLAG_ACTIVITY_NEW_TASK nor the change-account flag that the
            // other branch adds.
            intent.putExtra("bundle_key_autologin", false);
            AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
            mGameServerContext.startActivity(intent);
        } else {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.putExtra("bundle_key_autologin", false);
            // FLAG_ACTIVITY_NEW_TASK lets this start succeed from a non-Activity context such as
            // an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundle_key_changeaccount_flag", true);
            AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
            context.startActivity(intent);
        }
    }

    protected boolean isLoggedIn(Context context) {
        // Uses SessionStore's validity check rather than the plain session-presence test that
        // getUserId and getSessionToken apply.
        return SessionStore.getInstance().isSessionValid();
    }

    protected String getUserId(Context context) {
        // Returns null when no session is stored; pay compares this value with the order's cpUid.
        UserSession session = SessionStore.getInstance().getCurrentSession();
        if (session != null) {
            return session.getUid();
        } else {
            return null;
        }
    }

    protected String getSessionToken(Context context) {
        UserSession session = SessionStore.getInstance().getCurrentSession();
        if (session != null) {
            return session.getSessionToken();
        } else {
            return null;
        }
    }

    protected boolean logout(Context context) {
        return SdkTaskFacade.checkSessionState(context);
    }

    protected boolean pay(Context context, PayOrderInfo order,
                          String extra, ICallback<PayOrderInfo> callback) {
        // A null order throws instead of reporting through the callback. Every later failure calls
        // back with PAY_RESULT_CODE_FAIL and a localized message, then returns false.
        if (order == null) {
            throw new RuntimeException("BaiduPlatformSDK: payOrderInfo null");
        }
        // The checks run in a fixed order and the first failure wins: serial, negative price,
        // product name, upper price bound, zero price without a ratio, then the user match.
        if (!order.isCooperatorOrderSerialValid()) {
            if (callback != null) {
                callback.onCallback(BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                        context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_5")), order);
            }
            return false;
        }
        // 0 is an order whose amount the user picks in the cashier; it needs a ratio (checked below)
        if (order.getTotalPriceCent() < 0) {
            if (callback != null) {
                callback.onCallback(BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                        context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_7")), order);
            }
            return false;
        }
        // Unlike the checks around it, this failure hands null rather than the order to the
        // callback.
        if (TextUtils.isEmpty(order.getProductName())) {
            if (callback != null) {
                callback.onCallback(BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                        context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_2")), null);
            }
            return false;
        }
        // Upper bound on price: 10000000 cents, i.e. 100,000.00 in whole units. Together with the
        // checks around it, the valid range is 0 (with a ratio) to 10000000 cents.
        if (order.getTotalPriceCent() > 10000000) {
            if (callback != null) {
                callback.onCallback(BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                        context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_3")), order);
            }
            return false;
        }
        // After the earlier checks the price is already between 0 and 10000000, so this rejects
        // only a price of 0 without a positive ratio. Price 0 with ratio 10 passes; price 0 with
        // ratio 0 fails with error_4.
        if (order.getTotalPriceCent() <= 0 && order.getRatio() <= 0) {
            if (callback != null) {
                callback.onCallback(BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                        context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_4")), order);
            }
            return false;
        }

        // The order must name the logged-in user. cpUid "u1" with current uid "u1" proceeds. "u1"
        // against "u2", an empty cpUid, or no session (uid null) all fail with error_6.
        String cpUid = order.getCpUid();
        String currentUid = getUserId(context);
        if (!TextUtils.isEmpty(cpUid) && TextUtils.equals(cpUid, currentUid)) {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.putExtra(ConcertActivity.INTENT_KEY_ACTION, ConcertActivity.ACTION_PAY);
            intent.putExtra("intent_key_pay_order_info", order);
            // extra is forwarded as given under the debug-url key, null included.
            intent.putExtra("intent_key_pay_debug_url", extra);
            AssistActivity.setInvoker(new CallbackInvoker(callback, ConcertActivity.class));
            context.startActivity(intent);
        } else {
            if (callback != null) {
                callback.onCallback(BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                        context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_6")), order);
            }
            return false;
        }

        // true only means the launch was started; nothing here waits for the payment.
        return true;
    }

    protected boolean startCashier(Context context, PayOrderInfo orderInfo,
                                   String extra, ICallback<PayOrderInfo> callback) {
        // Needs cashier user info from AccountApi; without it the order is reported failed with
        // error_1 and no activity starts. Unlike pay, the order itself is not validated here.
        CashierUserInfo user = AccountApi.getCashierInfo(context);
        if (user == null) {
            if (callback != null) {
                callback.onCallback(BDPlatformSDK.PAY_RESULT_CODE_FAIL,
                        context.getString(ResourceIds.getStringId(context, "bdp_sdk_pay_error_1")), orderInfo);
            }
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("order", orderInfo);
        intent.putExtra("callback_extra", extra);
        AssistActivity.setInvoker(new CallbackInvoker(callback, CashierDeskActivity.class));
        context.startActivity(intent);

        return true;
    }

    protected boolean queryOrderStatus(final Context context, String orderSerial, final ICallback<OrderStatus> callback) {
        BDPlatformUser user = getCurrentUser(context);
        // A missing user or a guest gets false and no callback. Otherwise the return value is
        // whatever AccountApi.queryOrder returns.
        if (user == null || user.isGuest()) {
            // refuse guest user
            return false;
        }

        return AccountApi.queryOrder(context, orderSerial, new ICallback<CashOrderInfo>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, CashOrderInfo orderResult) {
                OrderStatus orderStatus = null;
                // A null order result is passed on as a null OrderStatus, together with the
                // original code and description.
                if (orderResult != null) {
                    orderStatus = orderResult.toOrderStatus();
                }
                if (callback != null) {
                    callback.onCallback(resultCode, resultDesc, orderStatus);
                }
            }
        });
    }

    /**
     * Builds a fresh DeviceInfo on every call; init(context) must run before getChannel.
     */
    protected String getChannel(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.init(context);
        return deviceInfo.getChannel(context);
    }

    protected BDPlatformUser getCurrentUser(Context context) {
        if (context == null) {
            // A null context falls back to the context stored by init. If init has not run,
            // appContext is null as well, and getApplicationContext below throws once a session
            // exists.
            context = appContext;
        }
        UserSession session = SessionStore.getInstance().getCurrentSession();
        if (session != null) {
            return session.toPlatformUser(context.getApplicationContext());
        } else {
            return null;
        }
    }

    protected boolean startUpgradeVisitor(Context context,
                                          ICallback<Void> callback,
                                          int visitorBindTypeValue) {
        // Only guest users are sent to VisitorBindActivity, with the bind type under UPGRADE_TYPE.
        // A missing or non-guest user gets false.
        BDPlatformUser user = getCurrentUser(context);
        //是游客
        if (user != null && user.isGuest()) {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.putExtra("UPGRADE_TYPE", visitorBindTypeValue);
            AssistActivity.setInvoker(new CallbackInvoker(callback, VisitorBindActivity.class));
            context.startActivity(intent);
            return true;
        } else if (user == null || !user.isGuest()) {
            // refuse
            return false;
        }
        return true;
    }

    protected boolean startBindVisitor(Context context, ICallback<Void> callback) {
        // Only logged-in, non-guest users whose type is not UserType.Baidu are sent to
        // VisitorBindActivity, with no extras. The other cases shown return false.
        BDPlatformUser user = getCurrentUser(context);
        //非游客且非百度账号用户
        if (user != null && !user.isGuest() && user.getUserType() != BDPlatformUser.UserType.Baidu) {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AssistActivity.setInvoker(new CallbackInvoker(callback, VisitorBindActivity.class));
            context.startActivity(intent);
            return true;
        } else if (user == null || user.isGuest()) {
            //游客则禁止使用
            return false;
        }

        return false;
    }

    //显示修改密码界面
    protected boolean modifyPassword(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        // Guests, third-party users and a missing user are refused before any profile lookup.
        if (user == null || user.isGuest() || user.isThirdPartyUser()) {
            //匿名和第三方用户不予修改密码
            return false;
        }

        // The profile decides between the web page and the native screen; without a profile the
        // method returns false.
        UserProfile session = SdkTaskFacade.getCurrentSessionInfo();
        if (session == null) {
            return false;
        }
        if (session.isWebMode()) {
            // WEB修改密码
            UserSession currentSession = SessionStore.getInstance().getCurrentSession();
            // The web page opens only when the session carries a phone number; otherwise a hint
            // toast is shown. Either way the method returns true.
            if (currentSession != null && !TextUtils.isEmpty(currentSession.getPhone())) {
                SapiWebActivityNew.show(context, 0);
            } else {
                ToastUtil.show(context, ResourceHelper.getString(context, "bdp_hint_modify_pass"));
            }
        } else {
            // Native mode sends the profile to ModifyPasswordActivity through AssistActivity with
            // no callback. It launches from the game-server context when that is enabled, and
            // otherwise from the caller's context with FLAG_ACTIVITY_NEW_TASK.
            if (mGameServerContext != null && gameServerEnabled) {
                if (session.isWebMode()) {
                    SapiWebActivityNew.show(mGameServerContext, 0);
                } else {
                    Log.i("CallBackActivity", "modifyPassword\uff1a BDPlatformSDKHolder.mGameServerContext ");
                    Intent intent = new Intent(mGameServerContext, AssistActivity.class);
                    intent.putExtra("bundle_key_user", session);
                    AssistActivity.setInvoker(new CallbackInvoker(null, ModifyPasswordActivity.class));
                    mGameServerContext.startActivity(intent);
                }

            } else {
                if (session.isWebMode()) {
                    SapiWebActivityNew.show(context, 0);
                } else {
                    Log.i("CallBackActivity", "modifyPassword\uff1anative ");
                    Intent intent = new Intent(context, AssistActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("bundle_key_user", session);
                    AssistActivity.setInvoker(new CallbackInvoker(null, ModifyPasswordActivity.class));
                    context.startActivity(intent);
                }
            }

        }

        return true;
    }

    /**
     * Defaults to false and is never assigned in this class; while it is false, every launch uses
     * the caller's context.
     */
    boolean gameServerEnabled = false;

    protected boolean showFloatWindow(boolean isAidlStart, int downOnOff, String url, String buildH5, final Context context, final ICallback<Void> callback) {
        Log.i("GameService", "downOnOff== " + downOnOff);

        return true;
    }

    protected boolean hasBindPhoneNum(Context context) {
        // Delegates entirely to SdkTaskFacade; unlike the bind methods, no user check is made
        // here.
        return SdkTaskFacade.hasBindPhone(context);
    }

    /**
     * Rebinding requires hasBoundPhone() to be true, the opposite of bindMobile. A Baidu user with a
     * phone goes to the SAPI page with action 2, one without a phone gets a toast and false, and
     * anyone else gets the bind-phone dialog.
     */
    protected boolean rebindMobile(Context context, ICallback<Void> callback) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            // refuse
            return false;
        }
        // Bind info comes from SdkTaskFacade; when it is null the request is refused before the
        // phone check.
        BindInfo bindInfo = SdkTaskFacade.getCurrentUserInfo(context);

        if (null == bindInfo) {
            return false;
        }

        if (!bindInfo.hasBoundPhone()) {
            return false;
        }
        if (bindInfo.isBaiduUser()) {
            UserSession currentSession = SessionStore.getInstance().getCurrentSession();
            if (null != currentSession && !TextUtils.isEmpty(currentSession.getPhone())) {
                return startSapiAction(context, 2, callback);
            } else {
                ToastUtil.show(context, ResourceHelper.getString(context, "bdp_hint_rebind_mobile"));
            }

        } else {
            //弹窗更换手机号
            return startBindPhone(context, bindInfo, callback);
        }

        return false;


    }

    /**
     * Requires a non-guest user and hasBoundPhone() false. A Baidu user with a phone goes to the SAPI
     * page with action 1, one without a phone gets a toast and false, and anyone else gets the
     * bind-phone dialog.
     */
    protected boolean bindMobile(Context context, ICallback<Void> callback) {

        //user不为null ,且不是游客。
        BDPlatformUser user = getCurrentUser(context);
        if (user != null && !user.isGuest()) {
            BindInfo bindInfo = SdkTaskFacade.getCurrentUserInfo(context);
            if (null == bindInfo) {
                return false;
            }

            if (bindInfo.hasBoundPhone()) {
                return false;
            }
            if (bindInfo.isBaiduUser()) {
                UserSession currentSession = SessionStore.getInstance().getCurrentSession();
                if (currentSession != null && !TextUtils.isEmpty(currentSession.getPhone())) {
                    return startSapiAction(context, 1, callback);
                } else {
                    ToastUtil.show(context, ResourceHelper.getString(context, "bdp_hint_bind_mobile"));
                }

            } else {
                //非百度账号，弹框绑定手机号
                return startBindPhone(context, bindInfo, callback);
            }
        }
        return false;
    }

    /**
     * Same checks as bindMobile, but for a user where isBaiduUser() holds, the web page opens
     * directly with action 1, with no callback and no AssistActivity. The dialog path also gets no
     * callback.
     */
    protected boolean bindPhoneWeb(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        //user不为null ,且不是游客。
        if (user != null && !user.isGuest()) {
            BindInfo bindInfo = SdkTaskFacade.getCurrentUserInfo(context);
            if (null == bindInfo) {
                return false;
            }
            if (bindInfo.hasBoundPhone()) {
                return false;
            }
            if (bindInfo.isBaiduUser()) {
                UserSession currentSession = SessionStore.getInstance().getCurrentSession();
                if (currentSession != null && !TextUtils.isEmpty(currentSession.getPhone())) {
                    SapiWebActivityNew.show(context, 1);
                    return true;
                } else {
                    ToastUtil.show(context, ResourceHelper.getString(context, "bdp_hint_bind_mobile"));
                    return false;
                }
            } else {
                //弹框
                return startBindPhone(context, bindInfo, null);
            }
        }
        return false;
    }

    /**
     * Mirrors rebindMobile without a callback. It needs a non-guest user with a bound phone. For
     * isBaiduUser() with a session phone it opens the web page directly with action 2; with no
     * phone it toasts and returns false; otherwise it opens the bind-phone dialog.
     */
    protected boolean changeBindPhoneNum(Context context) {
        Log.i("GameService", "BDPlatformSDKHolder.changeBindPhoneNum");
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            // refuse
            return false;
        }
        BindInfo bindInfo = SdkTaskFacade.getCurrentUserInfo(context);
        if (null == bindInfo) {
            return false;
        }

        if (!bindInfo.hasBoundPhone()) {
            return false;
        }
        Log.i("GameService", "BDPlatformSDKHolder==user.isBaiduUser()" + bindInfo.isBaiduUser());
        if (bindInfo.isBaiduUser()) {
            UserSession currentSession = SessionStore.getInstance().getCurrentSession();
            if (null != currentSession && !TextUtils.isEmpty(currentSession.getPhone())) {
                SapiWebActivityNew.show(context, 2);
                return true;
            } else {
                ToastUtil.show(context, ResourceHelper.getString(context, "bdp_hint_rebind_mobile"));
                return false;
            }
        } else {
            //弹窗更换手机号
            return startBindPhone(context, bindInfo, null);
        }

    }

    /**
     * Shared by the bind and rebind paths for users where isBaiduUser() is false. The bind info
     * travels under bundle_key_user, and the method returns true on every call, so callers learn
     * only that the launch began.
     */
    private boolean startBindPhone(Context context, BindInfo bindInfo, ICallback<Void> callback) {
        Log.i("GameService", "BDPlatformSDKHolder.BindPhoneActivity");
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle_key_user", bindInfo);

        AssistActivity.setInvoker(new CallbackInvoker(callback, BindPhoneActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * Carries the web action code under ACTION to SapiWebActivityNew through AssistActivity;
     * callers pass 1 to bind and 2 to rebind. It returns true on every call.
     */
    private boolean startSapiAction(Context context, int action, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", action);

        AssistActivity.setInvoker(new CallbackInvoker(callback, SapiWebActivityNew.class));
        context.startActivity(intent);

        return true;
    }

    protected boolean queryBeanBalance(Context context, long cooperatorOrderAmount, final ICallback<Double> callback) {
        BDPlatformUser user = getCurrentUser(context);
        // Guests and missing users get false and no callback.
        if (user == null || user.isGuest()) {
            // refuse guest user
            return false;
        }

        return AccountApi.queryBalance(context, cooperatorOrderAmount, new ICallback<BalanceResult>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, BalanceResult result) {
                Double balance = null;
                if (result != null) {
                    BalanceInfo info = result.getBalance();
                    // The raw balance is divided by the divisor in floating point, so a balance of
                    // 1250 with a divisor of 100 gives 12.5. A null result gives a null balance
                    // with the original code.
                    balance = (double) info.getBalance() / info.getAmountDivisor();
                }
                if (callback != null) {
                    callback.onCallback(resultCode, resultDesc, balance);
                }
            }
        });

    }

    protected boolean startBeanDetail(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        // Refuses guests and missing users; the detail screen gets no callback and no extras.
        if (user == null || user.isGuest()) {
            // refuse guest user
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AssistActivity.setInvoker(new CallbackInvoker(null, BaiduBeanDetailActivity.class));
        context.startActivity(intent);

        return true;
    }

    protected boolean startOrderDetail(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            // refuse
            return false;
        }

        // Same routing as startLogin: the stored context without FLAG_ACTIVITY_NEW_TASK when
        // game-server mode is enabled, otherwise the caller's context with the flag.
        if (mGameServerContext != null && gameServerEnabled) {
            Intent intent = new Intent(mGameServerContext, AssistActivity.class);
            AssistActivity.setInvoker(new CallbackInvoker(null, OrderDetailActivity.class));
            mGameServerContext.startActivity(intent);
        } else {
            Intent intent = new Intent(context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AssistActivity.setInvoker(new CallbackInvoker(null, OrderDetailActivity.class));
            context.startActivity(intent);
        }

        return true;
    }

    /**
     * release SDK state
     */
    protected void destroy(Context context) {
        // recycler
        SessionStore.getInstance().releaseSession(context);

        // reset
        LoginActivity.ressetAliveFlag();

        // release
        TagRecorder.destroy();

        // reset
        ApiConstants.reset();
    }

    /**
     * Clears only the stored session. Unlike destroy, it leaves ApiConstants, the tag recorder and
     * the login alive flag as they are.
     */
    protected void clearSession(Context context) {
        // clear session
        SessionStore.getInstance().clearSession(context);
    }

    /**
     * set login state listener
     */
    protected void setLoginStateListener(LoginStateInvalidListener listener) {
        SessionStore.getInstance().setLoginStateListener(listener);
    }

    protected void setMessageListener(MessageListener listener) {
        SessionStore.getInstance().setMessageListener(listener);
    }

    protected void eraseAutoLoginSign(Context context, ICallback<Void> callback) {
        SdkTaskFacade.logoutInBackground(context, callback);
    }

    /**
     * 环境配置
     */
    protected void setAutoLogin(Context context, boolean enable) {
        SessionStore.setAutoLogin(context, enable);
    }

    /**
     * 设置deviceKey
     */
    protected void setBridetraOldToken(String accountName, String token) {
        // Overwrites both static ApiConstants fields on every call, so the pair is shared
        // process-wide.
        ApiConstants.deviceKeyA = accountName;
        ApiConstants.deviceKeyB = token;
    }

    protected void sendTagId(Context context, int tagId) {
        TagRecorder.onTag(context, TagBuilder.create(tagId));
    }

    protected void sendEvent(Context context, String eventId) {
        StatHelper.getInstance(context).onEvent(eventId);
    }

    protected boolean isPluginReady(Context context) {
        return PluginManager.getInstance().isReady();
    }

    protected void initApplication(Application application) {
        /**application初始化*/
        ApplicationManager.getInstance().init(application);
    }

    /**
     * callback must be non-null: the wrapper calls it without a check, so a null only fails once
     * SessionStore fires the wrapper.
     */
    public void setChangeAccountListener(final ICallback<Void> callback) {
        SessionStore.getInstance().setChangeAccountListener(new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void result) {
                callback.onCallback(resultCode, resultDesc, result);
            }
        });
    }

    public String getCuid(Context context) {

        String cuid = "";
        try {
            // Any exception from CommonParam is printed and swallowed. Together with the null
            // check below, this means callers get an empty string rather than null when no CUID is
            // available.
            cuid = CommonParam.getCUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cuid == null) {
            cuid = "";
        }

        return cuid;
    }

    public String getSupportScheme(Context context) {
        // Reads through the appContext set by init rather than through the argument; a null scheme
        // becomes an empty string.
        String scheme = SystemUtil.getScheme(appContext);
        if (scheme == null) {
            scheme = "";
        }

        return scheme;
    }


}
