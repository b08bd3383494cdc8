/*
 * Copies the uid, the account name and a web-mode flag out of a UserSession, so they can pass
 * between activities as a Parcelable. writeToParcel and CREATOR must keep the same order: uid,
 * account name, then the flag as an int.
 */
package com.baidu.platformsdk.paycenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account data handed to ModifyPasswordActivity under "bundle_key_user".
 */
public class UserProfile implements Parcelable {

    private String uid;
    private String accountName;
    private boolean webMode;

    /**
     * session must not be null.
     */
    public static UserProfile fromSession(UserSession session) {
        UserProfile profile = new UserProfile();
        profile.uid = session.uid;
        profile.accountName = session.accountName;
        // 百度账号通过网页修改密码
        profile.webMode = session.userType == 1;
        return profile;
    }

    public boolean isWebMode() {
        return webMode;
    }

    public String getUid() {
        return uid;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(accountName);
        // Written as 1 or 0; any other int read back counts as false.
        dest.writeInt(webMode ? 1 : 0);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            UserProfile profile = new UserProfile();
            profile.uid = source.readString();
            profile.accountName = source.readString();
            profile.webMode = source.readInt() == 1;
            return profile;
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
