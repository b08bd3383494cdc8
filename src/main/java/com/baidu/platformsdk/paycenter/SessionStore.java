/*
 * Keeps the signed-in UserSession in two places: the static ApiConstants.cachedSession in memory,
 * and a JSON string under "session" in the "bdp_session" SharedPreferences. getCurrentSession
 * fills memory from prefs on demand, and saveSession writes both places. endSession clears both,
 * while releaseSession clears memory alone, so the next read reloads from prefs. A context must
 * reach init before a saved session can be read, either directly or through saveSession,
 * endSession or updateAuth. The same prefs also hold the auto-login flag and, per account type, a
 * newest-first list of account names plus the type saved last.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;
import com.baidu.platformsdk.MessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Session store: holds the current UserSession (in ApiConstants.cachedSession), keeps it in
 * SharedPreferences so that it is read back after a restart, and tells the listeners when it changes.
 */
public class SessionStore {

    private static final String PREFS_NAME = "bdp_session";
    private static final String KEY_SESSION = "session";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    /**
     * The type number is appended, so type 1 is stored under "accounts_1".
     */
    private static final String KEY_ACCOUNTS = "accounts_";
    private static final String KEY_LAST_TYPE = "last_account_type";

    private static final SessionStore instance = new SessionStore();

    /**
     * Application context set by init; while it is null, getCurrentSession can only return the
     * in-memory copy.
     */
    private Context context;
    private LoginStateInvalidListener loginStateListener;
    private MessageListener messageListener;
    /**
     * Listeners are set without the lock. The notify methods first copy each one into a local, so
     * a concurrent change cannot null it between the check and the call.
     */
    private ICallback<Void> changeAccountListener;

    public static SessionStore getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives the store the context it reads the saved session with.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized UserSession getCurrentSession() {
        // Prefs are read only when memory holds nothing. A damaged entry leaves memory null, so it
        // is parsed again on every call.
        if (ApiConstants.cachedSession == null && context != null) {
            String saved = prefs(context).getString(KEY_SESSION, null);
            if (saved != null) {
                try {
                    ApiConstants.cachedSession = UserSession.fromJson(new JSONObject(saved));
                } catch (JSONException e) {
                    // a damaged entry counts as no session
                }
            }
        }
        return ApiConstants.cachedSession;
    }

    public UserSession getSession() {
        return getCurrentSession();
    }

    public boolean isSessionValid() {
        UserSession session = getCurrentSession();
        // A session with expireTime 0 never expires, so it stays valid.
        return session != null && !session.isExpired();
    }

    public boolean isCached() {
        return getCurrentSession() != null;
    }

    public String getToken() {
        UserSession session = getCurrentSession();
        // This is the stored credential from Storage, not the access token that getSessionToken
        // returns.
        return session == null ? null : session.getStorage().getToken();
    }

    public String getUid() {
        UserSession session = getCurrentSession();
        return session == null ? null : session.getUid();
    }

    /**
     * 0 no session, 1 valid, 2 expired.
     */
    public int getLoginState() {
        UserSession session = getCurrentSession();
        if (session == null) {
            return 0;
        }
        return session.isExpired() ? 2 : 1;
    }

    /**
     * session must not be null, since toJson is called on it. BackgroundChecker.refreshAliveState
     * runs after the lock is released.
     */
    public void saveSession(Context context, UserSession session) {
        synchronized (this) {
            if (this.context == null) {
                init(context);
            }
            // Memory is set before prefs are written, and commit writes synchronously, so a read
            // right after returns this session either way.
            ApiConstants.cachedSession = session;
            prefs(context).edit().putString(KEY_SESSION, session.toJson().toString()).commit();
        }
        // 会话保活
        BackgroundChecker.refreshAliveState(context);
    }

    private synchronized boolean endSession(Context context) {
        if (this.context == null) {
            init(context);
        }
        // Checked through getCurrentSession, so a session saved only in prefs still counts as
        // having existed.
        boolean existed = getCurrentSession() != null;
        ApiConstants.cachedSession = null;
        prefs(context).edit().remove(KEY_SESSION).commit();
        return existed;
    }

    /**
     * Ends the session. Returns whether there was one.
     */
    public boolean logout(Context context) {
        return endSession(context);
    }

    /**
     * The login state became invalid: ends the session and tells the listener.
     */
    public void clearSession(Context context) {
        LoginStateInvalidListener listener = loginStateListener;
        // The listener is told only when a session was actually ended, so a second call in a row
        // notifies no one.
        if (endSession(context) && listener != null) {
            listener.onLoginStateInvalid(context, null);
        }
    }

    /**
     * Drops the session held in memory; the saved one is read back on next use.
     */
    public synchronized void releaseSession(Context context) {
        // Prefs are left as they are, so getCurrentSession reloads the saved session on its next
        // call.
        ApiConstants.cachedSession = null;
    }

    public void setLoginStateListener(LoginStateInvalidListener listener) {
        this.loginStateListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    public void setChangeAccountListener(ICallback<Void> listener) {
        this.changeAccountListener = listener;
    }

    public void notifyMessage(int act, String url) {
        MessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessageCallback(act, url);
        }
    }

    public void notifyAccountChanged() {
        ICallback<Void> listener = changeAccountListener;
        if (listener != null) {
            // Always code 0, an empty message and no data.
            listener.onCallback(0, "", null);
        }
    }

    /**
     * Stores the auto-login flag.
     */
    public static void setAutoLogin(Context context, boolean autoLogin) {
        prefs(context).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
    }

    public static boolean isAutoLogin(Context context) {
        // True when the flag was never stored.
        return prefs(context).getBoolean(KEY_AUTO_LOGIN, true);
    }

    /**
     * Reads the saved session anew and hands it to the listener.
     */
    public void updateAuth(Context context, AuthListener listener) {
        UserSession session;
        synchronized (this) {
            if (this.context == null) {
                init(context);
            }
            // Clearing memory forces getCurrentSession to re-read prefs. The listener is then
            // called outside the lock and may receive null.
            ApiConstants.cachedSession = null;
            session = getCurrentSession();
        }
        if (listener != null) {
            listener.onAuthUpdate(session);
        }
    }

    /**
     * Remembers an account name of a type, newest first.
     */
    public synchronized void saveTypedValue(Context context, int type, String value) {
        // value must not be null. For example, if ["b","a"] is stored, saving "a" gives ["a","b"],
        // and saving "c" then gives ["c","a","b"]. Duplicates are removed, there is no length cap,
        // and the type becomes the last-used type.
        JSONArray list = new JSONArray();
        list.put(value);
        for (AccountInfo info : listAccounts(context, type)) {
            if (!value.equals(info.getValue())) {
                list.put(info.getValue());
            }
        }
        prefs(context).edit().putString(KEY_ACCOUNTS + type, list.toString())
                .putInt(KEY_LAST_TYPE, type).commit();
    }

    public synchronized List<AccountInfo> listAccounts(Context context, int type) {
        List<AccountInfo> result = new ArrayList<AccountInfo>();
        try {
            // An absent key reads as "[]" and gives an empty list; entries come back in stored
            // order, newest first.
            JSONArray list = new JSONArray(prefs(context).getString(KEY_ACCOUNTS + type, "[]"));
            for (int i = 0; i < list.length(); i++) {
                result.add(new AccountInfo(type, list.getString(i)));
            }
        } catch (JSONException e) {
            // a damaged entry counts as empty
        }
        return result;
    }

    public boolean checkAccount(Context context, int type) {
        return !listAccounts(context, type).isEmpty();
    }

    /**
     * The account of the current session, or null.
     */
    public AccountInfo loadAccount(Context context) {
        UserSession session = getCurrentSession();
        // Built from the current session, not from the remembered account lists.
        return session == null ? null : new AccountInfo(session.userType, session.accountName);
    }

    /**
     * The account remembered last, or null.
     */
    public AccountInfo loadDefaultAccount(Context context) {
        // -1 when nothing was saved. No list exists under "accounts_-1", so the result is then
        // null.
        int type = prefs(context).getInt(KEY_LAST_TYPE, -1);
        List<AccountInfo> list = listAccounts(context, type);
        return list.isEmpty() ? null : list.get(0);
    }
}
