/*
 * Adapts the game SDK's calls to the platform SDK singleton. init converts the game settings and
 * configures that singleton, and the other calls then go through it. Login, account change,
 * payment and order queries are forwarded with small callback classes that turn platform result
 * codes into the game's IResponse codes; most other methods pass straight through. Successful
 * login and account change go on to DKHelper to show the floating window, and DKHelper also
 * answers the game. A guest who pays is first upgraded to a full member, and the order is paid
 * only if that upgrade succeeds. A separate path starts and binds a game service in another
 * package, using the connection held in BDGameSDK's static fields and a main-thread handler for a
 * timeout marker.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;
import com.baidu.platformsdk.MessageListener;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.WelcomeUtils;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.util.PhoneHelper;
import com.bridetra.platform.util.Utils;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class BDPHelper {
    /**
     * Reason codes passed to changeAccount. With REASON_FORCE_LOGIN, a cancelled switch logs the
     * user out and reports -21 to the game.
     */
    public static final int REASON_CHANGE_ACCOUNT = 1;
    public static final int REASON_FORCE_LOGIN = 2;

    private BDPHelper() {
    }

    /**
     * Copies the app id and key, takes the channel from Utils, and reduces domain and orientation
     * to two cases each. The constant's equals is used, so a null domain or orientation is safe:
     * any domain other than DEBUG selects online, and any orientation other than PORTRAIT selects
     * landscape (0).
     */
    private static BDPlatformSetting newBDPlatformSetting(BDGameSDKSetting gameSetting) {
        BDPlatformSetting platformSetting = new BDPlatformSetting();
        platformSetting.setAppID(gameSetting.getAppID());
        platformSetting.setAppKey(gameSetting.getAppKey());
        platformSetting.setChannel(Utils.getChannel());
        if (BDGameSDKSetting.Domain.DEBUG.equals(gameSetting.getDomain())) {
            platformSetting.setDomain(BDPlatformSetting.Domain.DOMAIN_DEBUG);
        } else {
            platformSetting.setDomain(BDPlatformSetting.Domain.DOMAIN_ONLINE);
        }

        // platform orientation: 1 = portrait, 0 = landscape
        if (BDGameSDKSetting.Orientation.PORTRAIT.equals(gameSetting.getOrientation())) {
            platformSetting.setOrientation(1);
        } else {
            platformSetting.setOrientation(0);
        }
        return platformSetting;
    }


    /**
     * Order of steps: log the platform version, configure the singleton with the converted
     * settings, pass on any old stored token, and finally install a listener. The listener records
     * each platform message as a "timeoutv" statistic carrying the act code and url.
     */
    public static void init(Context context, BDGameSDKSetting gameSetting) {
        Log.i("BDPlatform", "Version: " + BDPlatformSDK.getInstance().getSDKVersion());
        BDPlatformSDK.getInstance().init(context, BDPHelper.newBDPlatformSetting(gameSetting));

        setBridetraOldToken();

        BDPlatformSDK.getInstance().setMessageListener(new MessageListener() {

            @Override
            public void onMessageCallback(int act, String url) {

                // Hashtable refuses null values, so put throws NullPointerException inside this
                // callback if url is null.
                Hashtable<String, String> hashtable = new Hashtable<String, String>();
                hashtable.put("act", String.valueOf(act));
                hashtable.put("url", url);
                DKClickStatistic.getInstance().addNewStatstic("timeoutv",
                        hashtable);
            }
        });
    }

    static public boolean isAidl = true;
    /**
     * Holds the intent built by the most recent startGameService call; each call replaces it.
     */
    static Intent serviceIntent = null;
    /**
     * Delay before ResultTimeout runs after a successful bind: 10000 ms, which is ten seconds.
     */
    private static final long RESULT_TIMEOUT_MILLIS = 10000L;

    /**
     * Starts the service by explicit component in the other package rather than by action, and
     * keeps the intent it built in serviceIntent.
     */
    public static void startGameService(Context context) {

        serviceIntent = new Intent();
        ComponentName cn = new ComponentName("com.baidu.platformsdk.wxpay",
                "com.baidu.platformsdk.aidl.GameService");
        serviceIntent.setFlags(8388608);
        serviceIntent.setComponent(cn);
        context.startService(serviceIntent);
    }

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread whichever thread
     * called bindGameService.
     */
    static private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null from a successful bind until its own run clears it. A later bind replaces the
     * reference but does not remove the runnable posted earlier.
     */
    static private ResultTimeout resultTimeout;

    /**
     * Binds by action plus package through the shared BDGameSDK.conn and returns whether the bind
     * was started. The service connection callbacks go to that shared object, not to this class.
     * On success a ResultTimeout is posted to run after RESULT_TIMEOUT_MILLIS.
     */
    public static boolean bindGameService(final Context context) {
        String deviceModel = PhoneHelper.getSystemModel();
        // The brand match is exact and case-sensitive. On a matching brand, only models containing
        // AL00 or AL10 return false without binding; every other device goes on to bind.
        if (PhoneHelper.getDeviceBrand().equals("HUAWEI")) {
            if (deviceModel.contains("AL00")) {
                return false;
            }
            if (deviceModel.contains("AL10")) {
                return false;
            }

        }
        Intent it = new Intent();
        it.setAction("com.baidu.platformsdk.action.GAME_SERVICE");
        it.setPackage("com.baidu.platformsdk.wxpay");


        boolean ok = context.bindService(it, BDGameSDK.conn, Context.BIND_AUTO_CREATE);

        Log.i("GameService", "bindService result: " + ok);
        if (ok == false) {
            return false;
        }
        resultTimeout = new ResultTimeout();
        handler.postDelayed(resultTimeout, RESULT_TIMEOUT_MILLIS);
        return true;
    }

    /**
     * Unbinds the shared connection and drops the cached service interface. Any exception is
     * printed and swallowed, including the framework's IllegalArgumentException for a connection
     * that is not bound, so callers need no guard.
     */
    public static void unbindGameService(Context context) {
        Log.i("GameService", "unbindService");
        try {
            context.unbindService(BDGameSDK.conn);
            if (BDGameSDK.mIService != null) {
                BDGameSDK.mIService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its only effect is to reset resultTimeout to null, marking that the wait after a bind has
     * ended.
     */
    static class ResultTimeout implements Runnable {
        private ResultTimeout() {
        }

        @Override
        public void run() {
            resultTimeout = null;
        }
    }

    /**
     * Callback shape for reporting whether a service connection succeeded.
     */
    public interface OnServiceConnListener {
        public void onServiceConnListener(boolean result);
    }


    /**
     * Hands the stored user's username and token to the platform only when a stored record exists
     * and its token is non-empty. Otherwise nothing is set.
     */
    private static void setBridetraOldToken() {
        SynLoginUserInfo bridetraUserInfo = DKHelper.getDKOldPrivateLoginUserInfo();

        if (bridetraUserInfo != null) {
            if (!TextUtils.isEmpty(bridetraUserInfo.getDktoken())) {
                BDPlatformSDK.getInstance().setBridetraOldToken(
                        bridetraUserInfo.getUsername(),
                        bridetraUserInfo.getDktoken());
            }

        }
    }

    /**
     * Handles the result of a platform account switch. Code 0 shows the floating window; every
     * other code is treated as a cancel, and what a cancel does depends on the reason given when
     * the switch started.
     */
    static class ChangeAccountCallback implements ICallback<Void> {
        private IResponse<Void> cpResponser;
        private Context context;
        private int reason;

        private ChangeAccountCallback(Context context, int reason, IResponse<Void> responser) {
            this.cpResponser = responser;
            this.context = context;
            this.reason = reason;
        }

        public static ChangeAccountCallback newInstance(Context context, int reason,
                                                        IResponse<Void> responser) {
            return new ChangeAccountCallback(context, reason, responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Void entity) {
            Log.i("Changer", "onCallback arg0 :" + resultCode);
            if (resultCode == 0) {
                applySuccess();
            } else {
                applyCancel(resultDesc);
            }
        }

        private void applySuccess() {
            // The game responser is handed to DKHelper, so the success response is sent from there
            // rather than from this class.
            DKHelper.showSuspendWindowAfterLogin(context, cpResponser);
        }

        /**
         * Only REASON_FORCE_LOGIN acts on a cancel: the user is logged out and the game gets -21
         * with the localized user-cancel text. The platform's resultDesc is not used.
         */
        private void applyCancel(String resultDesc) {
            if (reason == REASON_CHANGE_ACCOUNT) {
            } else if (reason == REASON_FORCE_LOGIN) {
                // Logout runs before the response, so the game already sees a logged-out state
                // when it handles -21.
                BDPHelper.logout(context);
                if (null != cpResponser) {
                    cpResponser.onResponse(-21,
                            StringUtils.get(context, "bd_game_login_user_cancel"), null);
                }
            }
        }

    }

    public static void eraseLoginUserAutoLoginSign(Context context, ICallback<Void> callback) {
        BDPlatformSDK.getInstance().eraseLoginUserAutoLoginSign(context, callback);
    }

    /**
     * The reason given here is stored in the callback and decides what a cancelled switch does.
     */
    public static void changeAccount(Context context, int reason, IResponse<Void> responser) {
        BDPlatformSDK.getInstance().changeAccount(context,
                ChangeAccountCallback.newInstance(context, reason, responser));
    }

    /**
     * Maps the login result for the game. 0 goes through DKHelper; the platform cancel code
     * becomes -20 and the platform fail code becomes -21, both with the platform's description.
     * Any other code matches no branch, so no response is sent.
     */
    static class LoginCallback implements ICallback<Void> {

        private IResponse<Void> cpResponser;
        private Context context;

        private LoginCallback(Context context, IResponse<Void> responser) {
            this.cpResponser = responser;
            this.context = context;
        }

        public static LoginCallback newInstance(Context context, IResponse<Void> responser) {
            return new LoginCallback(context, responser);
        }

        private void applySuccess() {
            DKHelper.showSuspendWindowAfterLogin(context, cpResponser);
        }

        private void applyCancel(String resultDesc) {
            if (null != cpResponser) {
                cpResponser.onResponse(-20, resultDesc, null);
            }
        }

        private void applyFail(String resultDesc) {
            if (null != cpResponser) {
                cpResponser.onResponse(-21, resultDesc, null);
            }
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Void result) {
            if (resultCode == 0) {
                applySuccess();
            } else if (resultCode == BDPlatformSDK.LOGIN_RESULT_CODE_CANCEL) {
                applyCancel(resultDesc);
            } else if (resultCode == BDPlatformSDK.LOGIN_RESULT_CODE_FAIL) {
                applyFail(resultDesc);
            }
        }

    }

    /**
     * Refuses to log in when the app's declared version differs from the platform SDK version. In
     * that case it answers -21 with a message naming the SDK version, and responser must be
     * non-null because it is called without a check. Otherwise the platform login runs with a
     * LoginCallback.
     */
    public static void login(final Context context, final IResponse<Void> responser) {
        if (!checkSDKVersion(context)) {
            String resultDesc = StringUtils.get(context,
                    "bd_game_sdkversion_invalid_desc", BDPlatformSDK
                    .getInstance().getSDKVersion());
            Log.e("login", resultDesc);
            responser.onResponse(-21,
                    resultDesc, null);
            return;
        }

        BDPlatformSDK.getInstance().login(context,
                LoginCallback.newInstance(context, responser));
    }

    public static void mtaRecord(Context context, String callBackStr) {
        BDPlatformSDK.getInstance().mtaRecord(context, callBackStr);
    }

    public static void removeLogFile() {
        BDPlatformSDK.getInstance().removeLogFile();
    }

    /**
     * Returns true only when the app's BDGameVersion meta-data is present, non-empty and equal to
     * the platform SDK version string. A missing or different value also shows a long toast.
     * NameNotFoundException is printed and leaves the result false.
     */
    private static boolean checkSDKVersion(Context cx) {
        boolean result = false;
        try {
            PackageManager packageManager = cx.getPackageManager();
            String packageName = cx.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // metaData is null when the app declares no meta-data at all; that case is treated
            // like an absent version.
            String versionName = bundle == null ? null : bundle.getString("BDGameVersion");
            // TextUtils.isEmpty also covers null, so equals is reached only for a non-empty
            // string.
            if (TextUtils.isEmpty(versionName) || !versionName.equals(BDPlatformSDK.getInstance().getSDKVersion())) {
                Toast.makeText(cx, StringUtils.get(cx, "bd_game_sdkversion_invalid"), Toast.LENGTH_LONG).show();
            } else {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void logout(Context context) {
        BDPlatformSDK.getInstance().logout(context);
    }

    public static void destroy(Context context) {
        BDPlatformSDK.getInstance().destory(context);
    }

    public static boolean isLogined(Context context) {
        return BDPlatformSDK.getInstance().isLogined(context);
    }

    public static String getLoginUid(Context context) {
        return BDPlatformSDK.getInstance().getLoginUid(context);
    }

    public static String getLoginAccessToken(Context context) {
        return BDPlatformSDK.getInstance().getLoginAccessToken(context);
    }

    /**
     * Uses the platform's internal user getter, the same one pay uses to detect a guest.
     */
    public static BDPlatformUser getLoginUser(Context context) {
        return BDPlatformSDK.getInstance().getLoginUserInternal(context);
    }

    public static String getSDKVersion() {
        return BDPlatformSDK.getInstance().getSDKVersion();
    }

    public static void modifyPassword(Context context) {
        BDPlatformSDK.getInstance().modifyPassword(context);
    }

    public static boolean hasBindPhoneNum(Context context) {
        return BDPlatformSDK.getInstance().hasBindPhoneNum(context);
    }

    public static String getChannel(Context context) {
        return BDPlatformSDK.getInstance().getChannel(context);
    }

    public static void enterRechargeHistory(Context context) {
        BDPlatformSDK.getInstance().enterConsumeDetailedList(context);
    }

    public static void changeBindPhoneNum(Context context) {
        BDPlatformSDK.getInstance().changeBindPhoneNum(context);
    }

    public static void bindPhoneNum(Context context) {
        BDPlatformSDK.getInstance().bindPhoneNum(context);
    }

    /**
     * Maps platform payment codes to game codes: platform fail becomes -31, platform cancel -30, 0
     * stays 0, and any other code becomes -32. The description and order info pass through
     * unchanged. A null responser drops the result.
     */
    static class PayCallback implements ICallback<PayOrderInfo> {
        private IResponse<PayOrderInfo> responser;

        private PayCallback(IResponse<PayOrderInfo> responser) {
            this.responser = responser;
        }

        public static PayCallback newInstance(IResponse<PayOrderInfo> responser) {
            return new PayCallback(responser);
        }


        @Override
        public void onCallback(int resultCode, String resultDesc, PayOrderInfo info) {
            if (null != responser) {
                // map platform result codes to game sdk result codes
                switch (resultCode) {
                    case BDPlatformSDK.PAY_RESULT_CODE_FAIL:
                        responser.onResponse(
                                -31, resultDesc,
                                info);
                        break;
                    case BDPlatformSDK.PAY_RESULT_CODE_CANCEL:
                        responser.onResponse(-30,
                                resultDesc, info);
                        break;
                    case 0:
                        responser.onResponse(0, resultDesc,
                                info);
                        break;
                    default:
                        responser.onResponse(-32, resultDesc, info);
                }
            }
        }
    }

    /**
     * A logged-in guest is first sent through the platform's guest-to-full-member flow, and the
     * actual payment then starts from Guest2FullmemberWhenPay. In that case true is returned at
     * once, before any payment has begun. For a full member or no user, the platform pay call runs
     * directly and its return value is passed back.
     */
    public static boolean pay(Context context, final PayOrderInfo payinfo, String callbackUrl,
                              final IResponse<PayOrderInfo> responser) {
        BDPlatformUser user = BDPlatformSDK.getInstance().getLoginUserInternal(
                context);
        // A null user, meaning nobody is logged in, takes the direct pay path.
        if (null != user && user.isGuest()) {
            BDPlatformSDK.getInstance().guestToFullMember(context,
                    new Guest2FullmemberWhenPay(context, payinfo, callbackUrl, responser),
                    3);
            return true;
        } else {
            return BDPlatformSDK.getInstance().pay(context, payinfo, callbackUrl,
                    PayCallback.newInstance(responser));
        }
    }

    /**
     * Sends an event whose attributes are the map converted to a JSONObject. An empty eventId or
     * an empty map sends nothing and is only logged. Conversion and platform exceptions are logged
     * and swallowed, so the caller never sees them.
     */
    public static void setTagRecorder(Context context, String eventId, Map<String, String> map) {

        if (TextUtils.isEmpty(eventId) || map.isEmpty() || map.size() == 0) {
            // The exception is thrown and caught at once so that the error log line carries a
            // stack trace.
            try {
                throw new Exception();
            } catch (Exception e) {
                Log.e("bdp_ontag", "Exception: eventId or map is empty", e);
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(map);
            BDPlatformSDK.getInstance().setTagRecoder(
                    context,
                    eventId,
                    jsonObject
            );
        } catch (Exception e) {
            Log.e("bdp_ontag", "Exception: eventId or map is error", e);
        }
    }


    /**
     * Continues a payment after the guest upgrade. On 0 it refreshes the floating window and pays
     * the original order through a PayCallback. On any other code the game gets -30, the same code
     * as a payment cancel, together with the original order info.
     */
    static class Guest2FullmemberWhenPay implements ICallback<Void> {

        private Context context;
        private PayOrderInfo payOrderInfo;
        /**
         * Holds the callbackUrl given to pay, so the payment after the upgrade uses the same
         * arguments as the first call.
         */
        private String debugCallbackUrl;
        private IResponse<PayOrderInfo> responser;

        Guest2FullmemberWhenPay(Context context, PayOrderInfo payOrderInfo, String debugCallbackUrl, IResponse<PayOrderInfo> responser) {
            this.context = context;
            this.payOrderInfo = payOrderInfo;
            this.debugCallbackUrl = debugCallbackUrl;
            this.responser = responser;
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Void result) {
            if (resultCode == 0) {
                DKHelper.showSuspendWindowAfterGuest2Fullmember(context);
                BDPlatformSDK.getInstance().pay(context, payOrderInfo, debugCallbackUrl,
                        PayCallback.newInstance(responser));
            } else {
                if (null != responser) {
                    responser.onResponse(
                            -30, resultDesc, payOrderInfo);
                }
            }
        }

    }

    public static boolean isLoginRelayOnDKSDK(Context context) {
        return BDPlatformSDK.getInstance().isLoginRelayOnDKSDK(context);
    }

    /**
     * Welcomes the user returned by BDGameSDK.getLoginUser, not the one from this class's
     * getLoginUser.
     */
    public static void showWelcomeUser(Context context) {
        WelcomeUtils.show(context, BDGameSDK.getLoginUser(context));
    }

    /**
     * Passes the query result through unchanged: both switch branches forward the same code, so 0
     * and every error code reach the game exactly as given.
     */
    static class QueryCallback implements ICallback<OrderStatus> {
        private IResponse<OrderStatus> responser;

        private QueryCallback(IResponse<OrderStatus> responser) {
            this.responser = responser;
        }


        public static QueryCallback newInstance(IResponse<OrderStatus> responser) {
            return new QueryCallback(responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, OrderStatus status) {
            if (null != responser) {
                switch (resultCode) {
                    case 0:
                        responser.onResponse(0, resultDesc, status);
                        break;
                    default:
                        responser.onResponse(resultCode, resultDesc, status);
                }
            }
        }
    }


    public static boolean queryPayOrderStatus(Context context, String serialNumber, IResponse<OrderStatus> responser) {
        return BDPlatformSDK.getInstance().queryPayOrderStatus(context,
                serialNumber, QueryCallback.newInstance(responser));
    }

    /**
     * Connects platform login-state expiry to the SessionController contract. register installs
     * this object as the platform's listener or clears it. A platform expiry is forwarded to the
     * SessionInvalidListener together with this controller, and resetSession marks the platform
     * login as invalid.
     */
    public static class BDPSessionController implements SessionController, LoginStateInvalidListener {

        private Context context;
        private SessionInvalidListener listener;

        public BDPSessionController(Context context, SessionInvalidListener listener) {
            this.context = context;
            this.listener = listener;

        }

        @Override
        public void resetSession() {
            BDPlatformSDK.getInstance().setLoginStateInvalid(context);
        }

        @Override
        public void onLoginStateInvalid(Context context, String desc) {
            if (null != listener) {
                listener.onSessionInvalid(context, this);
            }
        }

        @Override
        public void register(boolean enable) {
            if (enable) {
                BDPlatformSDK.getInstance().setLoginStateInvalidListener(this);
            } else {
                // Passing null clears the platform listener, so expiry events stop reaching this
                // controller.
                BDPlatformSDK.getInstance().setLoginStateInvalidListener(null);
            }
        }

        @Override
        public String getName() {
            return "91";
        }

    }

    public static void setAutoLogin(Context context, boolean isAutoLogin) {
        BDPlatformSDK.getInstance().setAutoLogin(context, isAutoLogin);
    }

    public static void onTag(Context context, int eventId) {
        BDPlatformSDK.getInstance().onTag(context, eventId);
    }

    public static void onResume(Activity activity) {
        SDKContext.getInstance().getAppKey();
    }

    public static void onPause(Activity activity) {
        SDKContext.getInstance().getAppKey();
    }

    /**
     * Forwards code, description and entity to the game unchanged, and does nothing if responser
     * is null. newInstance builds only the Integer form, which queryLoginUserAuthenticateState
     * uses.
     */
    static class TCallback<T> implements ICallback<T> {
        private IResponse<T> responser;

        private TCallback(IResponse<T> responser) {
            this.responser = responser;
        }

        public static ICallback<Integer> newInstance(IResponse<Integer> responser) {
            return new TCallback<Integer>(responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, T entity) {
            if (null != responser) {
                responser.onResponse(resultCode, resultDesc, entity);
            }

        }

    }


    public static boolean queryLoginUserAuthenticateState(Context context, IResponse<Integer> responser) {
        return BDPlatformSDK.getInstance().queryLoginUserAuthenticateState(context,
                TCallback.newInstance(responser));
    }

    /**
     * Gives the platform a null callback, so the caller learns only the returned boolean.
     */
    public static boolean getGameUpdateInfo(Context context) {
        return BDPlatformSDK.getInstance().queryGameUpdateInfo(context, null);
    }

    /**
     * Registers a handler for account switches that start on the platform side rather than through
     * changeAccount.
     */
    public static void setChangeAccountListener(Activity activity, IResponse<Void> changeAccountResponser) {
        BDPlatformSDK.getInstance().setChangeAccountListener(
                ChangeAccountListener.newInstance(activity, changeAccountResponser));
    }

    /**
     * Works like ChangeAccountCallback but holds an Activity and no reason code. Code 0 shows the
     * floating window through DKHelper, which answers the game; any other code goes to
     * applyCancel.
     */
    static class ChangeAccountListener implements ICallback<Void> {
        private Activity activity;
        private IResponse<Void> cpResponser;

        private ChangeAccountListener(Activity ac, IResponse<Void> responser) {
            this.activity = ac;
            this.cpResponser = responser;
        }

        public static ChangeAccountListener newInstance(Activity ac, IResponse<Void> responser) {
            return new ChangeAccountListener(ac, responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Void entity) {
            Log.i("Changer", "onCallback arg0 :" + resultCode);
            if (resultCode == 0) {
                applySuccess();
            } else {
                applyCancel(resultDesc);
            }
        }

        private void applySuccess() {
            DKHelper.showSuspendWindowAfterLogin(activity, cpResponser);
        }

        private void applyCancel(String resultDesc) {
        }

    }

}
