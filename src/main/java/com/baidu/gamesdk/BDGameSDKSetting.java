/*
 * Parcelable settings holder for the app ID, app key, domain and orientation; BDGameSDK reads it
 * for the local init and to fill the service's GameSetting.
 */
package com.baidu.gamesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BDGameSDKSetting BDGameSDK 初始化参数，包含AppKey,AppID,域名等
 */
public final class BDGameSDKSetting implements Parcelable {

	private int appID;
	private String appKey;
	/**
	 * LANDSCAPE and RELEASE stay in effect when the setters are never called.
	 */
	private Orientation orientation = Orientation.LANDSCAPE;
	private Domain domain = Domain.RELEASE;

	public enum Domain {
		/**
		 * 线上域名，是默认值
		 */
		RELEASE,
		/**
		 * 调试域名
		 */
		DEBUG
	};

	public enum Orientation {
		PORTRAIT,// 竖屏
		LANDSCAPE// 横屏
	};

	/**
	 * 获取 AppID 开发者申请的游戏应用ID
	 * 
	 * @return int
	 */
	public int getAppID() {
		return appID;
	}

	/**
	 * 设置 AppID 开发者申请的游戏应用ID
	 * 
	 */
	public void setAppID(int appID) {
		this.appID = appID;
	}

	/**
	 * 获取 AppKey 开发者申请的游戏唯一密钥
	 * 
	 * @return String
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * 设置 AppKey 开发者申请的游戏唯一密钥
	 * 
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * 获取游戏服务域名 BDGameSDK.Domain enum
	 * 
	 * @return Domain
	 */
	public Domain getDomain() {
		return domain;
	}

	/**
	 * 设置游戏服务域名 BDGameSDK.Domain enum
	 * 
	 */
	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	/**
	 * 获取游戏Activity横竖屏设置 BDGameSDK.Orientation enum
	 * 
	 * @return Orientation
	 */
	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * 设置游戏Activity横竖屏设置 BDGameSDK.Orientation enum
	 * 
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appID);
		dest.writeString(appKey);
		// The enums are written as ints: DEBUG and PORTRAIT as 0, and every other value, null
		// included, as 1, so a null domain reads back as RELEASE.
		dest.writeInt(Domain.DEBUG.equals(domain) ? 0 : 1);
		dest.writeInt(Orientation.PORTRAIT.equals(orientation) ? 0 : 1);
	}

	/**
	 * Reads the four values in the order writeToParcel writes them, so changing one order without
	 * the other breaks the round trip. Any int other than 0 becomes RELEASE or LANDSCAPE.
	 */
	public static final Parcelable.Creator<BDGameSDKSetting> CREATOR = new Creator<BDGameSDKSetting>() {
		@Override
		public BDGameSDKSetting[] newArray(int size) {
			return new BDGameSDKSetting[size];
		}

		@Override
		public BDGameSDKSetting createFromParcel(Parcel source) {
			BDGameSDKSetting setting = new BDGameSDKSetting();
			setting.setAppID(source.readInt());
			setting.setAppKey(source.readString());
			setting.setDomain(source.readInt() == 0 ? Domain.DEBUG
					: Domain.RELEASE);
			setting.setOrientation(source.readInt() == 0 ? Orientation.PORTRAIT
					: Orientation.LANDSCAPE);
			return setting;
		}

	};

}
