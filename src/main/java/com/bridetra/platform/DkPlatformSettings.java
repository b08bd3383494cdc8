/*
 * Mutable settings bean that the game fills and passes to DkPlatform.init. appid, appkey and
 * gameCategory start null, and orient starts at portrait.
 */
package com.bridetra.platform;

/**
 * 游戏接入参数
 */
public class DkPlatformSettings {

	/** 竖屏；DKPlatformInternal.isHorizontalScreen 把 0 当竖屏 */
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	/** 横屏 */
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

	/** 游戏类别 */
	public enum GameCategory {
		/**
		 * The only category; getValue gives 1 for it.
		 */
		ONLINE_Game(1);

		private final int value;

		GameCategory(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private String appid;
	private String appkey;
	/**
	 * Any int is accepted; nothing here checks it against the two constants.
	 */
	private int orient = SCREEN_ORIENTATION_PORTRAIT;
	private GameCategory gameCategory;

	public DkPlatformSettings() {
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public int getOrient() {
		return orient;
	}

	public void setOrient(int orient) {
		this.orient = orient;
	}

	public GameCategory getGameCategory() {
		return gameCategory;
	}

	public void setGameCategory(GameCategory gameCategory) {
		this.gameCategory = gameCategory;
	}
}
