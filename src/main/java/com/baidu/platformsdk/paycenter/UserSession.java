/*
 * Holds a user's session fields. fromJson and toJson use the same keys, so a session saved by
 * SessionStore reads back with the same values. The auto-login credential sits in a nested Storage
 * and travels under "Token". isExpired compares expireTime with TimeHelper, and toPlatformUser
 * copies the fields into a BDPlatformUser.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's session, built from the login reply and stored in the same JSON form.
 */
public class UserSession {

    /**
     * Stored login credential (sapi token, also used for auto-login).
     */
    public static class Storage {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Package-level, so SessionStore and UserProfile read these fields directly.
     */
    String uid;
    String sessionToken;
    String accountName;
    String displayName;
    int userType;
    boolean guest;
    boolean thirdParty;
    String phone;
    String bduss;
    String oauthUid;
    String oauthAccessToken;
    /**
     * Milliseconds since the epoch, compared with TimeHelper.currentTime; 0 means no expiry.
     */
    long expireTime;
    boolean needBindPhone;
    boolean hasPassword;
    private final Storage storage = new Storage();

    public static UserSession fromJson(JSONObject json) {
        UserSession s = new UserSession();
        // toJson leaves null fields out, so they come back as null here through the fallback.
        // Missing numbers and flags read as 0 or false.
        s.uid = json.optString("Uid", null);
        s.sessionToken = json.optString("AccessToken", null);
        s.accountName = json.optString("AccountName", null);
        s.displayName = json.optString("DisplayName", null);
        s.userType = json.optInt("UserType", 0);
        s.guest = json.optBoolean("Guest", false);
        s.thirdParty = json.optBoolean("ThirdParty", false);
        s.phone = json.optString("Phone", null);
        s.bduss = json.optString("BDUSS", null);
        s.oauthUid = json.optString("OAuthUid", null);
        s.oauthAccessToken = json.optString("OAuthAccessToken", null);
        s.expireTime = json.optLong("ExpireTime", 0);
        s.needBindPhone = json.optBoolean("NeedBindPhone", false);
        s.hasPassword = json.optBoolean("HasPassword", false);
        // The credential is read from "Token" straight into Storage.
        s.storage.token = json.optString("Token", null);
        return s;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Uid", uid);
            json.put("AccessToken", sessionToken);
            json.put("AccountName", accountName);
            json.put("DisplayName", displayName);
            json.put("UserType", userType);
            json.put("Guest", guest);
            json.put("ThirdParty", thirdParty);
            json.put("Phone", phone);
            json.put("BDUSS", bduss);
            json.put("OAuthUid", oauthUid);
            json.put("OAuthAccessToken", oauthAccessToken);
            json.put("ExpireTime", expireTime);
            json.put("NeedBindPhone", needBindPhone);
            json.put("HasPassword", hasPassword);
            json.put("Token", storage.token);
        } catch (JSONException e) {
            // keys are never null
        }
        return json;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 0 means the session never expires.
     */
    public boolean isExpired() {
        // With expireTime 1000, a clock of 1001 counts as expired, while exactly 1000 does not.
        return expireTime > 0 && TimeHelper.currentTime() > expireTime;
    }

    /**
     * Whether the user has bound a phone: SdkTaskFacade.hasBindPhone hands this to
     * BDPlatformSDK.hasBindPhoneNum.
     */
    public boolean isPhoneBound() {
        // An empty phone string counts as not bound, the same as null.
        return !TextUtils.isEmpty(phone);
    }

    public Storage getStorage() {
        return storage;
    }

    public BDPlatformUser toPlatformUser(Context context) {
        BDPlatformUser user = new BDPlatformUser();
        user.setUid(uid);
        // An empty or null displayName falls back to accountName.
        user.setDisplayName(TextUtils.isEmpty(displayName) ? accountName : displayName);
        user.setBaiduAccountName(accountName);
        user.setBaiduBDUSS(bduss);
        user.setBaiduOAuthUid(oauthUid);
        user.setBaiduOAuthAccessToken(oauthAccessToken);
        user.setGuest(guest);
        user.setThirdPartyUser(thirdParty);
        BDPlatformUser.UserType[] types = BDPlatformUser.UserType.values();
        // userType is used as the enum index: 0 gives the first constant, and -1 or anything past
        // the end gives Unknown.
        user.setUserType(userType >= 0 && userType < types.length ? types[userType] : BDPlatformUser.UserType.Unknown);
        return user;
    }
}
