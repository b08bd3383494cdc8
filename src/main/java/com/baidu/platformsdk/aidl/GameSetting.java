/*
 * Carries the game's setup values across a Parcel, so writeToParcel and CREATOR must handle the
 * same six fields in the same order: appId, appKey, domain, orientation, channel, uidPreferType.
 * Domain is not written as an enum but as an int: 1 for DOMAIN_DEBUG and 0 otherwise. The reader
 * maps 1 back to DOMAIN_DEBUG and every other value to DOMAIN_ONLINE. A new field must go in at
 * the same position on both sides, or every later read shifts.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交给游戏服务的初始化配置，字段和序列化顺序同 BDPlatformSetting。
 */
public class GameSetting implements Parcelable {

    public enum Domain { DOMAIN_ONLINE, DOMAIN_DEBUG }

    private int appId;
    private String appKey;
    /**
     * A setting made with the no-arg constructor and never given a domain goes out as online.
     */
    private Domain domain = Domain.DOMAIN_ONLINE;
    private int orientation = 0;
    private String channel;
    private int uidPreferType;

    public GameSetting() {
    }

    public int getAppID() {
        return appId;
    }

    public void setAppID(int appID) {
        this.appId = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    /**
     * 0 竖屏，1 横屏（BDGameSDK 的取值）
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUidprefertype() {
        return uidPreferType;
    }

    public void setUidprefertype(int uidprefertype) {
        this.uidPreferType = uidprefertype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(appKey);
        // A null domain also writes 0, so it comes back as DOMAIN_ONLINE rather than null.
        dest.writeInt(domain == Domain.DOMAIN_DEBUG ? 1 : 0);
        dest.writeInt(orientation);
        dest.writeString(channel);
        dest.writeInt(uidPreferType);
    }

    public static final Creator<GameSetting> CREATOR = new Creator<GameSetting>() {
        @Override
        public GameSetting createFromParcel(Parcel source) {
            GameSetting setting = new GameSetting();
            setting.setAppID(source.readInt());
            setting.setAppKey(source.readString());
            setting.setDomain(source.readInt() == 1 ? Domain.DOMAIN_DEBUG : Domain.DOMAIN_ONLINE);
            setting.setOrientation(source.readInt());
            setting.setChannel(source.readString());
            setting.setUidprefertype(source.readInt());
            return setting;
        }

        @Override
        public GameSetting[] newArray(int size) {
            return new GameSetting[size];
        }
    };
}
