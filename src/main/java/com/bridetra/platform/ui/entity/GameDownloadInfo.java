/*
 * Describes one downloadable game by its package name, name and game id, all fixed at
 * construction. Instances can be serialized, but the two transient query fields are not written,
 * so they come back null after deserialization and must be queried again.
 */
package com.bridetra.platform.ui.entity;

import com.bridetra.platform.download.PackageMode;
import com.bridetra.platform.download.mode.QueryInput;

import java.io.Serializable;

/**
 * 可下载的游戏：包名、名称、游戏id，以及查询到的下载状态。
 */
public class GameDownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mPackageName;
	private String mName;
	private String mGameId;

	// 运行时的查询状态，不随对象序列化
	public transient PackageMode mDownloadStatus;
	public transient QueryInput mQueryInput;

	public GameDownloadInfo(String packageName, String name, String gameId) {
		mPackageName = packageName;
		mName = name;
		mGameId = gameId;
	}

	public String getGameId() {
		return mGameId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getName() {
		return mName;
	}
}
