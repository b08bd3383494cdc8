/*
 * Holder for one stored user's ids, name, session, login tokens and login type, filled through
 * setters. The strings start null and loginType starts at 0.
 */
package com.bridetra.platform.db;

/**
 * 本地库中一位用户的基本信息
 */
public class DkBaseUserInfo {

	private String bduserid;
	private String dkuserid;
	private String userName;
	private String sessionId;
	private String bduss;
	private String bdptoken;
	private String baidu91uid;
	private String baidu91token;
	private int loginType;

	public DkBaseUserInfo() {
	}

	public void setBduserid(String bduserid) {
		this.bduserid = bduserid;
	}

	public void setDkuserid(String dkuserid) {
		this.dkuserid = dkuserid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setBduss(String bduss) {
		this.bduss = bduss;
	}

	public void setBdptoken(String bdptoken) {
		this.bdptoken = bdptoken;
	}

	public void setBaidu91uid(String baidu91uid) {
		this.baidu91uid = baidu91uid;
	}

	public void setBaidu91token(String baidu91token) {
		this.baidu91token = baidu91token;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
