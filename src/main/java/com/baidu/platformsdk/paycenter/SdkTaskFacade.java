/*
 * Static entry points that turn account, login, binding, verification, query and update operations
 * into request objects and start them off the caller's thread. Long-running operations are wrapped
 * in a TaskCallback, run on a TaskRunner, and handed back as a TaskHandle. Most submit and fetch
 * methods first read the stored token from the SessionStore singleton and, only if it is
 * non-empty, send the request through HttpClient with a UICallback-wrapped callback, returning
 * whether it was sent. Local session reads and writes go to SessionStore, either inline or inside
 * an AsyncCall. Platform type is resolved from SystemUtil, a PrefUtil value and the RequestConfig
 * preference, falling back to the mutable static defaultPlatformType.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.PrefUtil;
import com.baidu.platformsdk.utils.SystemUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Holds no instance state. The only mutable state is the two public static platform-type fields,
 * which any caller can reassign at any time.
 */
public class SdkTaskFacade {

    // 平台类型常量
    public static final int PLATFORM_TYPE_NONE = 0;
    public static final int PLATFORM_TYPE_ONE = 1;
    public static final int PLATFORM_TYPE_TWO = 2;

    /**
     * Key under which resolvePlatformType reads the stored platform type through PrefUtil.getInt;
     * the warning it logs calls this a manifest value.
     */
    private static final String MANIFEST_PLATFORM_TYPE_KEY = "BDPlatformType";

    /**
     * Serves as both the PrefUtil default and the value resolvePlatformType returns for any
     * out-of-range result, so reassigning it changes both paths at once.
     */
    public static int defaultPlatformType = PLATFORM_TYPE_NONE;

    public static int fallbackPlatformType = PLATFORM_TYPE_TWO;

    /**
     * Passes the task to TaskRunner directly, without the TaskCallback wrapper the start methods
     * use, and returns the started runner as the handle. The type parameter T is not used by the
     * signature's arguments or result.
     */
    public static <T> TaskHandle runTask(Context context, Task task) {
        TaskRunner taskRunner = new TaskRunner(context, task);
        taskRunner.start();
        return taskRunner;
    }

    /**
     * 获取当前平台类型，如果SDK模块配置的值无效，则回落到默认配置
     */
    public static int getPlatformType(Context context) {
        // The system value wins whenever it is 0, 1 or 2. Any other value, for example -1, is
        // discarded and the result comes from resolvePlatformType, which can return 0, 1, 2 or
        // defaultPlatformType.
        int res = SystemUtil.getSystemPlatformType(context);
        switch (res) {
            case PLATFORM_TYPE_ONE:
            case PLATFORM_TYPE_TWO:
            case PLATFORM_TYPE_NONE:
                return res;
            default:
                res = resolvePlatformType(context);
        }

        return res;
    }

    /**
     * Returns the larger of the stored value and RequestConfig's preferred type, then rejects
     * anything outside 0 to 2. For example, stored 1 and configured 2 give 2, while stored 2 and
     * configured 0 give 2. If the stored value is 1 and the configured value is 5, the 5 wins the
     * comparison but is rejected, so the method logs and returns defaultPlatformType.
     */
    public static int resolvePlatformType(Context context) {
        int res = PrefUtil.getInt(context, MANIFEST_PLATFORM_TYPE_KEY, defaultPlatformType);
        int configuredType = RequestConfig.getInstance().getUidPreferType();
        // The two tests together mean configuredType >= res, so on a tie the configured value is
        // kept. This makes no difference to the result because the values are equal.
        if (configuredType > res || res == configuredType) {
            res = configuredType;
        }

        // Only 0, 1 and 2 pass. Any other winner, including a negative stored value, reaches the
        // warning.
        switch (res) {
            case PLATFORM_TYPE_ONE:
            case PLATFORM_TYPE_TWO:
            case PLATFORM_TYPE_NONE:
                return res;
            default:
                Logger.warn("BaiduPlatformSDK", "Manifest: invalid BDPlatformType value, use default");
        }

        // Reached only after the warning, so any stored or configured value outside 0 to 2 ends up
        // as the current defaultPlatformType.
        return defaultPlatformType;
    }

    public static final int CODE_32100 = 32100;
    public static final int CODE_32101 = 32101;

    public static final int CODE_42100 = 42100;
    public static final int CODE_42101 = 42101;

    /**
     * A new ServiceConfigManager is built on each call. It receives the application context
     * instead of the caller's context, and the callback is wrapped with UICallback.wrap before
     * being handed over.
     */
    public static void fetchFindPasswordUrl(final Context context, final int accountType, ICallback<String> callback) {
        ServiceConfigManager manager = new ServiceConfigManager();
        manager.getFindUserPasswordUrl(context.getApplicationContext(), accountType, UICallback.wrap(callback));
    }

    public static final int CODE_33100 = 33100;

    /**
     * Skips SystemUtil altogether. Its result can therefore differ from getPlatformType, for
     * example when the system value is 1 but the stored and configured values resolve to 2.
     */
    public static int getDefaultPlatformType(Context context) {
        return resolvePlatformType(context);
    }

    /**
     * Builds the request, pairs it with the caller's callback in a TaskCallback, and starts a
     * TaskRunner. The same runner is returned as the TaskHandle so the caller keeps a reference to
     * the running task. The other start methods below follow the same sequence and differ only in
     * the request they build.
     */
    public static TaskHandle startAccountTask(final Context context, final String captchaType, final String identityCode, final ICallback<Object> callback) {
        ReqAccount req = ReqAccount.create(context, captchaType, identityCode);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * The account JSON is passed whole to ReqLogin.create. This method reads none of its fields.
     */
    public static TaskHandle startLoginTask(final Context context, final JSONObject accountInfo, final ICallback<Object> callback) {
        ReqLogin req = ReqLogin.create(context, accountInfo);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    public static final int CODE_34100 = 34100;
    public static final int CODE_34101 = 34101;

    /**
     * Uses ReqPhone.create. startPhoneBindTask builds the request with ReqPhone.createForBind from
     * the same two arguments.
     */
    public static TaskHandle startPhoneTask(final Context context, final String phoneNumber, final String authCode, final ICallback<Object> callback) {
        ReqPhone req = ReqPhone.create(context,phoneNumber, authCode);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * Same flow as startPhoneTask. The only difference is the createForBind factory.
     */
    public static TaskHandle startPhoneBindTask(final Context context, final String phoneNumber, final String authCode, final ICallback<Object> callback) {
        ReqPhone req = ReqPhone.createForBind(context, phoneNumber, authCode);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * The resultJson string is passed unparsed to ReqAction.create alongside the params.
     */
    public static TaskHandle startActionTask(final Context context, final ActionParams params, final String resultJson,
                                        final ICallback<Object> callback) {
        ReqAction req = ReqAction.create(context, params, resultJson);
        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    public static final int CODE_41100 = 41100;
    public static final int CODE_41101 = 41101;

    /**
     * Uses ReqBind.create. startRebindTask uses ReqBind.createRebind with identical arguments.
     */
    public static TaskHandle startBindTask(final Context context, final String phoneNumber, final String authCode,
                                         final ICallback<Object> callback) {
        ReqBind req = ReqBind.create(context,phoneNumber, authCode);
        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    public static TaskHandle startRebindTask(final Context context, final String phoneNumber, final String authCode,
                                              final ICallback<Object> callback) {
        ReqBind req = ReqBind.createRebind(context, phoneNumber, authCode);
        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * Mirrors startActionTask but builds a ReqBindAction from the same params and resultJson.
     */
    public static TaskHandle startBindActionTask(final Context context, final ActionParams params, final String resultJson,
                                         final ICallback<Object> callback) {
        ReqBindAction req = ReqBindAction.create(context, params, resultJson);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    public static final int CODE_35100 = 35100;

    /**
     * The AuthListener goes into the request object, not into the TaskCallback. Only the ICallback
     * is paired with the runner.
     */
    public static TaskHandle startTokenActionTask(final Context context, final String challenge, final AuthListener listener,
                                         final ICallback<Object> callback) {
        ReqTokenAction req = ReqTokenAction.create(context, challenge, listener);
        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * Same shape as startTokenActionTask but builds a ReqAuth.
     */
    public static TaskHandle startAuthTask(final Context context, final String challenge, final AuthListener listener,
                                         final ICallback<Object> callback) {
        ReqAuth req = ReqAuth.create(context, challenge, listener);
        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    public static final int CODE_36005 = 36005;
    public static final int CODE_36100 = 36100;

    /**
     * The third argument to ReqInfo.create is fixed to null. The callback is typed for InfoResult
     * rather than Object.
     */
    public static TaskHandle startInfoTask(final Context context, final String bduss,
                                         final ICallback<InfoResult> callback) {
        ReqInfo req = ReqInfo.create(context, bduss, null);
        TaskCallback<InfoResult> taskCallback = new TaskCallback<InfoResult>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    public static final String LOGIN_TYPE_1 = "1";
    public static final String LOGIN_TYPE_3 = "3";
    public static final String LOGIN_TYPE_4 = "4";
    public static final String LOGIN_TYPE_5 = "5";

    /**
     * As in startInfoTask, the last request argument is fixed to null.
     */
    public static TaskHandle startSubmitTask(final Context context, final String bduss, final String
            token, final ICallback<Object> callback) {
        ReqSubmit req = ReqSubmit.create(context, bduss, token, null);
        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    public static final int CODE_37103 = 37103;
    public static final int CODE_37100 = 37100;
    public static final int CODE_37101 = 37101;
    public static final int CODE_53003 = 53003;

    /**
     * The context argument is not used. The answer comes solely from SessionStore.isCached.
     */
    public static boolean hasCachedSession(Context context) {
        return SessionStore.getInstance().isCached();
    }

    /**
     * Returns whatever SessionStore.logout reports for the given context. Calling this goes
     * through logout rather than a read-only query.
     */
    public static boolean checkSessionState(Context context) {
        return SessionStore.getInstance().logout(context);
    }

    /**
     * Runs updateAuth inside an AsyncCall with a null callback, so the caller receives neither a
     * completion signal nor any exception thrown by updateAuth.
     */
    public static void updateAuthAsync(final Context context, final AuthListener listener) {
        AsyncCall<Void> task = new AsyncCall<Void>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                updateAuth(context, listener);
                return null;
            }
        }, null);
        task.start();
    }

    /**
     * Runs SessionStore.updateAuth on the calling thread. updateAuthAsync is the variant that
     * moves this off that thread.
     */
    public static void updateAuth(Context context, AuthListener listener) {
        SessionStore.getInstance().updateAuth(context, listener);
    }

    /**
     * A null or empty value is dropped here and never reaches SessionStore.
     */
    public static void saveTypedValue(Context context, int type, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SessionStore.getInstance().saveTypedValue(context, type, value);
    }

    /**
     * Loads through SessionStore.loadAccount on the AsyncCall and delivers the result through the
     * wrapped callback. fetchAccountInfo differs only in calling loadDefaultAccount.
     */
    public static void fetchCurrentAccount(final Context context, ICallback<AccountInfo> callback) {
        AsyncCall<AccountInfo> task = new AsyncCall<AccountInfo>(new Callable<AccountInfo>() {

            @Override
            public AccountInfo call() throws Exception {
                return SessionStore.getInstance().loadAccount(context);
            }
        }, UICallback.wrap(callback));
        task.start();
    }

    /**
     * Same as fetchCurrentAccount except that the account comes from loadDefaultAccount.
     */
    public static void fetchAccountInfo(final Context context, ICallback<AccountInfo> callback) {
        AsyncCall<AccountInfo> task = new AsyncCall<AccountInfo>(new Callable<AccountInfo>() {

            @Override
            public AccountInfo call() throws Exception {
                return SessionStore.getInstance().loadDefaultAccount(context);
            }
        }, UICallback.wrap(callback));
        task.start();
    }

    /**
     * The type is captured as a final local, so the background call sees the value passed at call
     * time.
     */
    public static void listAccountsByType(final Context context, final int type,
                                          ICallback<List<AccountInfo>> callback) {
        AsyncCall<List<AccountInfo>> task = new AsyncCall<List<AccountInfo>>(new Callable<List<AccountInfo>>() {

            @Override
            public List<AccountInfo> call() throws Exception {
                return SessionStore.getInstance().listAccounts(context, type);
            }
        }, UICallback.wrap(callback));
        task.start();
    }

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    /**
     * Returns null both when no session is held and when the session reports itself expired. A
     * BindInfo is built only from a live session. The context argument is not used.
     */
    public static BindInfo getCurrentUserInfo(final Context context) {
        UserSession info = SessionStore.getInstance().getSession();
        if (info == null) {
            return null;
        }
        if (info.isExpired()) {
            return null;
        }

        return BindInfo.fromSession(info);
    }

    /**
     * This pattern is shared by the submit methods that read the stored token. False means nothing
     * was sent because the token is null or empty. True only means the request was handed to
     * HttpClient, and the outcome arrives through the wrapped callback.
     */
    public static boolean submitVerify(Context context, String token, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        // The caller's token is a separate value from the stored token read above. Both are handed
        // to ReqVerify.create.
        ReqVerify req = ReqVerify.create(context, sapi, token);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    public static boolean submitMessage(Context context, String flag, String certification, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqMessage req = ReqMessage.create(context, sapi, flag, certification);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Same gate as submitVerify, but the result type is StatusResult. refreshStatus is identical
     * apart from building ReqRefreshStatus.
     */
    public static boolean fetchStatus(Context context, ICallback<StatusResult> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqFetchStatus req = ReqFetchStatus.create(context, sapi);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    public static boolean submitUpdate(Context context, String type, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqUpdate req = ReqUpdate.create(context, sapi, type);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Only the factory differs from submitVerify: createWithType also receives the type string.
     */
    public static boolean submitVerifyWithType(Context context, String type, String token, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqVerify req = ReqVerify.createWithType(context, sapi, type, token);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Adds a challenge to the message request. Otherwise it follows submitMessage.
     */
    public static boolean submitMessageWithChallenge(Context context, String challenge, String flag, String certification, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqMessage req = ReqMessage.createWithChallenge(context, sapi, challenge, flag, certification);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Same token gate and delivery as fetchStatus, with a ReqRefreshStatus request.
     */
    public static boolean refreshStatus(Context context, ICallback<StatusResult> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqRefreshStatus req = ReqRefreshStatus.create(context, sapi);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    public static boolean submitConfirm(Context context, String type, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqConfirm req = ReqConfirm.create(context, sapi, type);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * The verification code and the unparsed resultJson both go to ReqVerify.createWithCode after
     * the token check.
     */
    public static boolean submitVerifyCode(Context context, String vcode, String resultJson, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqVerify req = ReqVerify.createWithCode(context, sapi, vcode, resultJson);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Card number, auth code and SMS time are passed through unchanged. The only precondition
     * checked here is the stored token.
     */
    public static boolean submitMessageWithCard(Context context, String flag, String cardNo, String authCode, String smsTime, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqMessage req = ReqMessage.createWithCard(context, sapi, flag, cardNo, authCode, smsTime);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * The status and resultJson go into ReqReport after the same non-empty token check as the
     * other submit methods.
     */
    public static boolean submitReport(Context context, String status, String resultJson, ICallback<Void> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqReport req = ReqReport.create(context, sapi, status, resultJson);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Applies the same null and expiry checks as getCurrentUserInfo but returns a UserProfile and
     * needs no context.
     */
    public static UserProfile getCurrentSessionInfo() {
        UserSession item = SessionStore.getInstance().getSession();
        if (item == null) {
            return null;
        }
        if (item.isExpired()) {
            return null;
        }
        return UserProfile.fromSession(item);
    }

    /**
     * Checks isPhoneBound only, not isExpired. It can therefore report true for a session that
     * getCurrentSessionInfo would turn into null.
     */
    public static boolean hasBindPhone(Context context) {
        UserSession item = SessionStore.getInstance().getSession();
        if (item == null) {
            return false;
        }
        return item.isPhoneBound();
    }

    /**
     * There are three gates in order: a session must exist, it must report expired, and the stored
     * token must be non-empty. A live, unexpired session therefore returns false and nothing is
     * sent, the opposite condition from getCurrentSessionInfo.
     */
    public static boolean submitCodeVerify(Context context, String token, ICallback<Void> callback) {
        UserSession item = SessionStore.getInstance().getSession();
        if (item == null) {
            return false;
        }
        if (!item.isExpired()) {
            return false;
        }
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqCodeVerify req = ReqCodeVerify.create(context, sapi, token);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Skips all SessionStore checks. The caller supplies the token, and only its emptiness is
     * tested.
     */
    public static boolean submitCodeVerifyWithToken(Context context, String token, String sapi, ICallback<Void> callback) {
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqCodeVerify req = ReqCodeVerify.createWithToken(context, sapi, token);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Uses the same three gates as submitCodeVerify: session present, session expired, and stored
     * token non-empty.
     */
    public static boolean submitPhoneVerify(Context context, String phoneNumber, String authCode, String resultJson,
                                         ICallback<Object> callback) {
        UserSession item = SessionStore.getInstance().getSession();
        if (item == null) {
            return false;
        }
        if (!item.isExpired()) {
            return false;
        }
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqPhoneVerify req = ReqPhoneVerify.create(context, sapi, phoneNumber, authCode, resultJson);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Counterpart of submitPhoveVerify that takes the token from the caller and does no session or
     * expiry check.
     */
    public static boolean submitPhoneVerifyWithToken(Context context, String phoneNumber, String authCode, String resultJson,
                                            String sapi, ICallback<Object> callback) {
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqPhoneVerify req = ReqPhoneVerify.createWithToken(context, sapi, phoneNumber, authCode, resultJson);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }

    /**
     * Starts a query through TaskRunner and returns the handle, with the result typed as
     * QueryResult.
     */
    public static TaskHandle startQueryTask(Context context, String bduss, String token,
                                            ICallback<QueryResult> callback) {
        ReqQuery req = ReqQuery.create(context, bduss, token);
        TaskCallback<QueryResult> taskCallback = new TaskCallback<QueryResult>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * An UpdateLoader takes the place of a request object inside the TaskCallback, and the result
     * is typed as GameUpdateModel.
     */
    public static TaskHandle startGameUpdateTask(final Context context, final ICallback<GameUpdateModel> callback) {
        com.baidu.platformsdk.update.UpdateLoader loader = com.baidu.platformsdk.update.UpdateLoader.create(context);
        TaskCallback<GameUpdateModel> taskCallback = new TaskCallback<GameUpdateModel>(context, loader, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * Like startQueryTask, but it also forwards the extra pToken value to ReqTokenQuery.
     */
    public static TaskHandle startTokenQueryTask(Context context, String bduss, String pToken, String token, ICallback<QueryResult> callback) {
        ReqTokenQuery req = ReqTokenQuery.create(context, bduss, pToken, token);
        TaskCallback<QueryResult> taskCallback = new TaskCallback<QueryResult>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * Runs checkAccount on the AsyncCall and delivers the Boolean through the wrapped callback.
     */
    public static void checkSessionByType(final Context context, final int type, ICallback<Boolean> callback) {
        AsyncCall<Boolean> task = new AsyncCall<Boolean>(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return SessionStore.getInstance().checkAccount(context, type);
            }
        }, UICallback.wrap(callback));
        task.start();
    }

    /**
     * Uses the same application-context and UICallback.wrap handling as fetchFindPasswordUrl.
     */
    public static void fetchServicePhone(Context context, ICallback<String> callback) {
        ServiceConfigManager manager = new ServiceConfigManager();
        manager.getServicePhone(context.getApplicationContext(), UICallback.wrap(callback));
    }

    /**
     * Blanks the token on the held session's storage and persists the session through saveSession.
     * If no session is held, nothing is written. The session object itself is kept.
     */
    private static void clearLoginState(Context context) {
        UserSession session = SessionStore.getInstance().getSession();
        if (session == null) {
            return;
        }
        session.getStorage().setToken("");
        SessionStore.getInstance().saveSession(context, session);
    }

    /**
     * The only caller of clearLoginState. The token is cleared on the AsyncCall thread and
     * completion is reported through the wrapped callback.
     */
    public static void logoutInBackground(final Context context, ICallback<Void> callback) {
        AsyncCall<Void> task = new AsyncCall<Void>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                clearLoginState(context);
                return null;
            }
        }, UICallback.wrap(callback));
        task.start();
    }

    /**
     * A null callback is passed, so the caller is not told when the save finishes or whether it
     * fails.
     */
    public static void saveSessionAsync(final Context context, final UserSession session) {
        AsyncCall<Void> task = new AsyncCall<Void>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                SessionStore.getInstance().saveSession(context, session);
                return null;
            }
        }, null);
        task.start();
    }

    /**
     * Unlike fetchFindPasswordUrl and fetchServicePhone, this passes the given context rather than
     * its application context, and passes the callback without UICallback.wrap.
     */
    public static void fetchUserCssUrl(Context context, ICallback<String> callback) {
        ServiceConfigManager manager = new ServiceConfigManager();
        manager.getUserCssUrl(context, callback);
    }

    /**
     * Takes no input beyond the context. ReqInit.create builds the request entirely from it.
     */
    public static TaskHandle startInitTask(final Context context, final ICallback<Object> callback) {
        ReqInit req = ReqInit.create(context);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * The id, name and phone are passed unchecked to ReqIdentity.create.
     */
    public static TaskHandle startIdentityTask(final Context context, final String id, final String name, final String phone, final ICallback<Object> callback) {
        ReqIdentity req = ReqIdentity.create(context, id, name, phone);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * The caller provides both values, and the stored token is not consulted.
     */
    public static TaskHandle startTokenLoginTask(final Context context, final String bduss, final String token, final ICallback<Object> callback) {
        ReqTokenLogin req = ReqTokenLogin.create(context, bduss, token);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return task;
    }

    /**
     * Runs through TaskRunner rather than HttpClient.send, but the runner is not handed back, so
     * callers only learn whether the token check passed. The other submit methods below that use
     * TaskCallback do the same.
     */
    public static boolean submitSign(Context context, String signMessage, String signType, ICallback<Object> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqSign req = ReqSign.create(context, sapi, signMessage, signType);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        // Returns true as soon as the runner has started. The outcome arrives only through the
        // callback.
        return true;
    }

    /**
     * No token check is done here, so this method always returns true.
     */
    public static boolean submitRecheck(Context context, String recheck, String resultJson, ICallback<Object> callback) {
        ReqRecheck req = ReqRecheck.create(context, recheck, resultJson);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return true;
    }

    /**
     * Passes the stored token straight into the request without testing it, so an empty or null
     * token is sent as is, and the method always returns true.
     */
    public static boolean sendMessage(Context context, String messageType, String verifyMobile, ICallback<Object> callback) {
        ReqSendMessage req = ReqSendMessage.create(context, messageType, verifyMobile, SessionStore.getInstance().getToken());

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return true;
    }

    /**
     * The same token gate as the HttpClient-based methods, but run through TaskRunner with an
     * Object-typed callback.
     */
    public static boolean submitMobileVerify(Context context, String mobile, String verifyCode, ICallback<Object> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqMobileVerify req = ReqMobileVerify.create(context, sapi, mobile, verifyCode);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return true;
    }

    /**
     * Follows submitMobileVerify and builds a ReqMessageVerify instead.
     */
    public static boolean submitMessageVerify(Context context, String messageType, String verifyCode, ICallback<Object> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqMessageVerify req = ReqMessageVerify.create(context, sapi, messageType, verifyCode);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return true;
    }

    /**
     * Follows submitMobileVerify and builds a ReqMobileBind instead.
     */
    public static boolean submitMobileBind(Context context, String mobile, String verifyCode, ICallback<Object> callback) {
        String sapi = SessionStore.getInstance().getToken();
        if (TextUtils.isEmpty(sapi)) {
            return false;
        }
        ReqMobileBind req = ReqMobileBind.create(context, sapi, mobile, verifyCode);

        TaskCallback<Object> taskCallback = new TaskCallback<Object>(context, req, callback);
        TaskRunner task = new TaskRunner(context, taskCallback);
        task.start();
        return true;
    }

    /**
     * Passes an empty string where other methods pass the stored token, sends through HttpClient
     * without any check, and always returns true.
     */
    public static boolean submitDismiss(Context context, String resultJson, String dismiss, ICallback<Void> callback) {
        ReqDismiss req = ReqDismiss.create(context, "", resultJson, dismiss);
        HttpClient.getInstance().send(req, UICallback.wrap(callback));
        return true;
    }
}
