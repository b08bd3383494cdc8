/*
 * A plain mutable holder for the logged-in user, with one getter and setter per field and no
 * validation. LoginActivity gets one from UserSession.toPlatformUser and reads isGuest,
 * getUserType and getBaiduAccountName from it when it saves the account.
 */
package com.baidu.platformsdk;

/**
 * 当前登录用户。
 */
public class BDPlatformUser {

    /**
     * LoginActivity saves the ordinal of this type together with the account name, so reordering
     * or inserting constants changes the saved values.
     */
    public enum UserType {
        Unknown, Baidu, Bridetra, _91
    }

    /**
     * Every field starts as null or false, and no setter checks its argument, so null is accepted.
     */
    private String uid;
    private String displayName;
    private String baiduAccountName;
    private String baiduBDUSS;
    private String baiduOAuthUid;
    private String baiduOAuthAccessToken;
    /**
     * For a guest, LoginActivity skips saving the account.
     */
    private boolean guest;
    private boolean thirdPartyUser;
    /**
     * Stays null until set; LoginActivity calls ordinal on it for every non-guest user.
     */
    private UserType userType;

    public BDPlatformUser() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }

    public String getBaiduBDUSS() {
        return baiduBDUSS;
    }

    public void setBaiduBDUSS(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }

    public String getBaiduOAuthUid() {
        return baiduOAuthUid;
    }

    public void setBaiduOAuthUid(String baiduOAuthUid) {
        this.baiduOAuthUid = baiduOAuthUid;
    }

    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isThirdPartyUser() {
        return thirdPartyUser;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }
}
