/*
 * Holds the details shown for one game, on top of the package name, name and game id kept by
 * GameDownloadInfo. Each detail is a plain value set by its own setter. Size, download count and
 * version are kept as text, while the version code is an int. Pictures work differently:
 * setPictures adds one address to a list that starts empty, and getPictures returns that same
 * list, so callers read and can change what the bean holds.
 */
package com.bridetra.platform.ui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameDetailsInfoBean extends GameDownloadInfo implements
		Serializable {

	private static final long serialVersionUID = 1L;

	// 游戏图标
	private String mGameIcon;

	// 分区ID
	private String mGameType;

	// 游戏大小
	private String mGameSize;

	// 游戏下载地址
	public String mGameDownLoadURL;

	// 游戏下载次数
	private String mGameDownLoadCount;

	// 游戏版本
	private String mGameVersion;

	// 游戏版本号
	private int mGameVersionCode;

	// 游戏分类名
	private String mGameTypeName;

	// 游戏描述信息
	private String mGameDescription;

	// 游戏图片
	private List<String> mGamePictures = new ArrayList<String>();

	// 游戏视频地址
	private String mGameVideoURL;

	// 游戏视频时长
	private String mGameVideoTime;

	/**
	 * Passes the identity fields straight to GameDownloadInfo. Every detail field stays null, or 0
	 * for the version code, until its setter runs.
	 */
	public GameDetailsInfoBean(String packageName, String name,
			String gameId) {
		super(packageName, name, gameId);

	}

	public String getGameIcon() {
		return mGameIcon;
	}

	public void setGameIcon(String mGameIcon) {
		this.mGameIcon = mGameIcon;
	}

	public String getGameType() {
		return mGameType;
	}

	public void setGameType(String mGameType) {
		this.mGameType = mGameType;
	}

	public String getGameSize() {
		return mGameSize;
	}

	public void setGameSize(String mGameSize) {
		this.mGameSize = mGameSize;
	}

	public String getGameDownLoadURL() {
		return mGameDownLoadURL;
	}

	public void setGameDownLoadURL(String mGameDownLoadURL) {
		this.mGameDownLoadURL = mGameDownLoadURL;
	}

	public String getGameDownLoadCount() {
		return mGameDownLoadCount;
	}

	public void setGameDownLoadCount(String mGameDownLoadCount) {
		this.mGameDownLoadCount = mGameDownLoadCount;
	}

	public String getGameVersion() {
		return mGameVersion;
	}

	public void setGameVersion(String mGameVersion) {
		this.mGameVersion = mGameVersion;
	}

	public int getGameVersionCode() {
		return mGameVersionCode;
	}

	public void setGameVersionCode(int mGameVersionCode) {
		this.mGameVersionCode = mGameVersionCode;
	}

	public String getGameTypeName() {
		return mGameTypeName;
	}

	public void setGameTypeName(String mGameTypeName) {
		this.mGameTypeName = mGameTypeName;
	}

	public String getGameDescription() {
		return mGameDescription;
	}

	public void setGameDescription(String mGameDescription) {
		this.mGameDescription = mGameDescription;
	}

	public String getGameVideoURL() {
		return mGameVideoURL;
	}

	public void setGameVideoURL(String mGameVideoURL) {
		this.mGameVideoURL = mGameVideoURL;
	}

	public String getGameVideoTime() {
		return mGameVideoTime;
	}

	public void setGameVideoTime(String gameVideoTime) {
		this.mGameVideoTime = gameVideoTime;
	}

	/**
	 * Adds rather than replaces: two calls with two addresses leave two entries, and a repeated
	 * address is stored twice, so each picture must be fed in only once.
	 */
	public void setPictures(String mPictures) {
		this.mGamePictures.add(mPictures);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this bean and in
	 * toString.
	 */
	public List<String> getPictures() {
		return mGamePictures;
	}

	@Override
	public String toString() {
		return "GameDetailsInfo [mGameIcon=" + mGameIcon + ", mGameType="
				+ mGameType + ", mGameSize=" + mGameSize
				+ ", mGameDownLoadURL=" + mGameDownLoadURL
				+ ", mGameDownLoadCount=" + mGameDownLoadCount
				+ ", mGameVersion=" + mGameVersion + ", mGameVersionCode="
				+ mGameVersionCode + ", mGameDescription=" + mGameDescription
				+ ", mGamePictures=" + mGamePictures + ", mGameVideoURL="
				+ mGameVideoURL + ", mGameVideoTime=" + mGameVideoTime + "]";
	}

}
