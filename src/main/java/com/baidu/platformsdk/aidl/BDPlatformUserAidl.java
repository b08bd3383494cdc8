/*
 * Parcelable copy of a logged-in user's identity fields, for passing across a service boundary.
 * writeToParcel writes six strings, then the two flags as ints, then type. CREATOR reads them back
 * in the same order through the setters, so both sides must change together or every later field
 * lands in the wrong slot.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏服务返回的登录用户，字段同 BDPlatformUser；type 0 Unknown, 1 Baidu, 2 Bridetra, 3 _91。
 */
public class BDPlatformUserAidl implements Parcelable {

    private String uid;
    private String displayName;
    private String baiduAccountName;
    private String baiduBDUSS;
    private String baiduOAuthUid;
    private String baiduOAuthAccessToken;
    private boolean guest;
    private boolean thirdPartyUser;
    /**
     * Stored as a raw int; nothing here keeps it within the listed values.
     */
    private int type;

    /**
     * A new instance has null strings, false flags and type 0.
     */
    public BDPlatformUserAidl() {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(displayName);
        dest.writeString(baiduAccountName);
        dest.writeString(baiduBDUSS);
        dest.writeString(baiduOAuthUid);
        dest.writeString(baiduOAuthAccessToken);
        // Each flag is written as the int 1 or 0.
        dest.writeInt(guest ? 1 : 0);
        dest.writeInt(thirdPartyUser ? 1 : 0);
        dest.writeInt(type);
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<BDPlatformUserAidl> CREATOR = new Creator<BDPlatformUserAidl>() {
        @Override
        public BDPlatformUserAidl createFromParcel(Parcel in) {
            BDPlatformUserAidl user = new BDPlatformUserAidl();
            user.setUid(in.readString());
            user.setDisplayName(in.readString());
            user.setBaiduAccountName(in.readString());
            user.setBaiduBDUSS(in.readString());
            user.setBaiduOAuthUid(in.readString());
            user.setBaiduOAuthAccessToken(in.readString());
            // Only 1 reads back as true; any other int gives false.
            user.setGuest(in.readInt() == 1);
            user.setThirdPartyUser(in.readInt() == 1);
            user.setType(in.readInt());
            return user;
        }

        @Override
        public BDPlatformUserAidl[] newArray(int size) {
            return new BDPlatformUserAidl[size];
        }
    };
}
