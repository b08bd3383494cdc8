/*
 * Holds the SDK start-up settings (app id, key, environment, screen orientation, channel, uid
 * type) and carries them between components as an Android Parcelable. writeToParcel writes the
 * fields in a fixed order and CREATOR reads them back in that same order, rebuilding the object
 * through its setters. The environment travels as an int, 1 for debug and 0 otherwise. Adding or
 * reordering a field means changing both sides together.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK初始化信息配置
 */
public final class BDPlatformSetting implements Parcelable{
	
	public enum Domain{DOMAIN_ONLINE,DOMAIN_DEBUG};
	private int appId;
	private String appKey;
	/**
	 * Defaults to the online environment, which is also what a parcel holding anything other than
	 * 1 restores.
	 */
	private Domain domain = Domain.DOMAIN_ONLINE;
	/**
	 * Only 0, 1 or 4 are stored here, because setOrientation drops any other value; the default is
	 * 0.
	 */
	private int orientation = 0;
	private String channel;
	private int uidPreferType;
	public int describeContents() {
		return 0;
	}
	
	public Domain getDomain() {
		return domain;
	}
	/**
	 * 设置游戏运行环境
	 * @param domain 游戏运行环境枚举类型
	 */
	public void setDomain(Domain domain) {
		this.domain = domain;
	}
	
	public int getAppID() {
		return this.appId;
	}
	/**
	 * 设置游戏ID
	 * @param appID 游戏ID
	 */
	public void setAppID(int appID) {
		this.appId = appID;
	}
	public String getAppKey() {
		return this.appKey;
	}
	/**
	 * 设置appKey
	 * @param appKey
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	/**
	 * 获取游戏横竖屏配置
	 * @return 
	 */
	public int getOrientation() {
		return this.orientation;
	}	
	/**
	 * 获取渠道号
	 * @return 渠道号
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * 设置渠道号
	 * @param channel 渠道号
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}
	/**
	 * 获取百度uid的获取类型
	 * @return 取值
	 */
	public int getUidprefertype() {
		return uidPreferType;
	}
	
	/**
	 * 设置百度uid的获取类型
	 * @param uidprefertype 取值
	 */	
	public void setUidprefertype(int uidprefertype) {
		this.uidPreferType = uidprefertype;
	}
	/**
	 * 设置游戏横竖屏配置
	 * @param orientation 取值 0、1 或 4，其他值被忽略
	 */
	public void setOrientation(int orientation) {
		// For example, setOrientation(2) matches no entry, so checked stays false and the previous
		// value (0 by default) remains.
		int[] allowed = new int[]{0, 1, 4};
		boolean checked = false;
		for (int i = 0; i < allowed.length; i++) {
			if (orientation == allowed[i]) {
				checked = true;
				break;
			}
		}
		if (checked) {
			this.orientation = orientation;
		}
	}

	/**
	 * 序列化
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appId);
		dest.writeString(appKey);
		// DOMAIN_DEBUG is written as 1; every other value, including a null domain, is written as
		// 0.
		dest.writeInt(domain==Domain.DOMAIN_DEBUG ? 1 : 0);
		dest.writeInt(orientation);
		dest.writeString(channel);
		dest.writeInt(uidPreferType);
	}
	/**
	 * 序列化需要的建造者
	 */
	public  static final Parcelable.Creator<BDPlatformSetting> CREATOR = new Parcelable.Creator<BDPlatformSetting>() {
		
		public BDPlatformSetting createFromParcel(Parcel source) {
			BDPlatformSetting setting = new BDPlatformSetting();
			setting.setAppID(source.readInt());
			setting.setAppKey(source.readString());
			// The read order must match writeToParcel: int, string, int, int, string, int.
			// Orientation passes through setOrientation, so a value outside 0, 1 or 4 leaves the
			// default 0.
			setting.setDomain(source.readInt()== 1 ? Domain.DOMAIN_DEBUG : Domain.DOMAIN_ONLINE);
			setting.setOrientation(source.readInt());
			setting.setChannel(source.readString());
			setting.setUidprefertype(source.readInt());
			
			return setting;
		}

		@Override
		public BDPlatformSetting[] newArray(int size) {
			return new BDPlatformSetting[size];
		}
	};
}
