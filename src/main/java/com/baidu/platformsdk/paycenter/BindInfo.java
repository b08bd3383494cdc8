/*
 * Copies four booleans out of a UserSession so the phone-binding screen can receive them through a
 * Parcel. fromSession builds the object from a live session, and CREATOR rebuilds it on the
 * receiving side.
 */
package com.baidu.platformsdk.paycenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Phone-binding state of the current user, handed to BindPhoneActivity.
 */
public class BindInfo implements Parcelable {

    private boolean baiduUser;
    private boolean boundPhone;
    private boolean needBindPhone;
    private boolean hasPassword;

    /**
     * The session must not be null. The userType flag is true only for type 1.
     */
    public static BindInfo fromSession(UserSession session) {
        BindInfo info = new BindInfo();
        info.baiduUser = session.userType == 1;
        // A null phone and an empty phone both count as not bound.
        info.boundPhone = !TextUtils.isEmpty(session.phone);
        info.needBindPhone = session.needBindPhone;
        info.hasPassword = session.hasPassword;
        return info;
    }

    public boolean hasBoundPhone() {
        return boundPhone;
    }

    public boolean isBaiduUser() {
        return baiduUser;
    }

    public boolean requiresPhoneBind() {
        return needBindPhone;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 or 0, and createFromParcel reads them back in this same order.
        // The two sequences must change together.
        dest.writeInt(baiduUser ? 1 : 0);
        dest.writeInt(boundPhone ? 1 : 0);
        dest.writeInt(needBindPhone ? 1 : 0);
        dest.writeInt(hasPassword ? 1 : 0);
    }

    public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
        @Override
        public BindInfo createFromParcel(Parcel source) {
            BindInfo info = new BindInfo();
            info.baiduUser = source.readInt() == 1;
            info.boundPhone = source.readInt() == 1;
            info.needBindPhone = source.readInt() == 1;
            info.hasPassword = source.readInt() == 1;
            return info;
        }

        @Override
        public BindInfo[] newArray(int size) {
            return new BindInfo[size];
        }
    };
}
