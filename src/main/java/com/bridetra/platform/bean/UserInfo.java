/*
 * Plain user record with getters and setters, plus public constants for user states, login type
 * codes and a set of lower-case string keys. The int state and login type fields hold those
 * constant codes, but the setters accept any int without checking it. toString prints only part of
 * the record.
 */
package com.bridetra.platform.bean;

import java.util.Date;

/**
 * 用户信息对象
 *
 */
public class UserInfo {
	
	/*****************用户状态参数*********************/
	 public static final int USER_STATE_VISITOR = 1;	//访客
	 /**
	  * State codes start at 1, so a freshly built UserInfo, whose mUserState defaults to 0,
	  * matches none of these three states until setUserState is called.
	  */
	 public static final int USER_STATE_LOGIN = 2;		//登录
	 public static final int USER_STATE_LOGOUT = 3;	//退出
	 
	/*****************用户类型参数*********************/
	 public static final int USER_LOGINTYPE_VISITOR = 0;		//访客
	 /**
	  * Codes 0 to 3 match the values in SynLoginUserInfo.LoginType. Because visitor is 0, an unset
	  * mLoginType (int default 0) reads the same as USER_LOGINTYPE_VISITOR.
	  */
	 public static final int USER_LOGINTYPE_BRIDETRA = 1;			//平台账号
	 public static final int USER_LOGINTYPE_91 = 2;				//91
	 public static final int USER_LOGINTYPE_BAIDU = 3;			//百度
	 /**
	  * 6 sits outside the 0 to 3 range that LoginType covers. Code that converts between the int
	  * and the enum has to handle this value on its own.
	  */
	 public static final int USER_LOGINTYPE_BAIDU_UNBIND=6;		//百度未绑定手机用户
	
	/*****************用户信息参数*********************/
	 public static final String USERID = "userid";			
	 /**
	  * Each key's string value is the constant's name in lower case, for example LOGINMARKTIME is
	  * "loginmarktime". That pattern holds for every key from USERID to LOGINMARKTIME.
	  */
	 public static final String USERNAME = "username";			//用户名
	 public static final String SESSIONID = "sessionid";		//用户登录成功后的session信息
	 public static final String PHONENUMBER = "phonenumber";	//电话号码
	 public static final String KUBI = "kubi";					//K币
	 public static final String REGISTTYPE = "registtype";		
	 public static final String LOGOUTTIME = "logouttime";		//登出时间
	 public static final String USERSTATE = "userstate";		//用户登录状态
	 public static final String LOGINTYPE = "logintype";		//登录类型
	/*****************显示信息参数*********************/
	 public static final String BDUSERID = "bduserid";			//百度用户id
	 public static final String DKUSERID = "dkuserid";			//平台uid
	 public static final String BDUSS = "bduss";				//百度bduss
	 public static final String BDPTOKEN = "bdptoken";			//百度token
	 public static final String BAIDU91USERID = "baidu91userid";//91用户名uid
	 public static final String BAIDU91TOKEN = "baidu91token";	//用户登录成功后的session信息
	 public static final String SESSIONID91 = "sessionid91";	//用户登录成功后的session信息
	 public static final String RAMSECKEY91 = "ramseckey91";	//用户登录成功后的session信息
	 public static final String D1 = "d1";
	 public static final String D2 = "d2";
	 public static final String D3 = "d3";
	/*****************登录时间*********************/
	 public static final String LOGINMARKTIME= "loginmarktime";	//登录时间
	 
	 
	
	/**
	 * Instance fields have no initializers: references start null and ints start 0, until their
	 * setters run.
	 */
	private String mUserName;
	private String mPhoneNumber;
	private int mRegistType;
	/**
	 * Held as a String, so any arithmetic on the balance needs parsing by the caller.
	 */
	private String mRemainKuBi;
	private String mSessionid;
	private Date mLogoutTime;
	private int mUserState;
	private int mLoginType;
	private Date mLoginMarkTime;
	private String mBDUserId;
	private String mDKUserId;
	private String mBDuss;
	private String mBDpoken;
	private String mBaidu91Userid;
	private String mBaidu91Token;
	private String sessionid91;
	private String ramseckey91;
	private String mBaiduUsername;//百度用户名
	/**
	 * Held as a String rather than a boolean, so callers must compare against whatever text values
	 * the writer stores.
	 */
	private String isUpgradebdaccount;// 是否升级百度
	
	
	
	

	public String getIsUpgradebdaccount() {
		return isUpgradebdaccount;
	}
	public void setIsUpgradebdaccount(String isUpgradebdaccount) {
		this.isUpgradebdaccount = isUpgradebdaccount;
	}
	public String getmBaiduUsername() {
		return mBaiduUsername;
	}
	public void setmBaiduUsername(String mBaiduUsername) {
		this.mBaiduUsername = mBaiduUsername;
	}
	public String getSessionid91() {
		return sessionid91;
	}
	public void setSessionid91(String sessionid91) {
		this.sessionid91 = sessionid91;
	}
	public String getRamseckey91() {
		return ramseckey91;
	}
	public void setRamseckey91(String ramseckey91) {
		this.ramseckey91 = ramseckey91;
	}
	public String getmBDuss() {
		return mBDuss;
	}
	public void setmBDuss(String mBDuss) {
		this.mBDuss = mBDuss;
	}
	public String getmBDpoken() {
		return mBDpoken;
	}
	public void setmBDpoken(String mBDpoken) {
		this.mBDpoken = mBDpoken;
	}
	public String getmBaidu91Userid() {
		return mBaidu91Userid;
	}
	public void setmBaidu91Userid(String mBaidu91Userid) {
		this.mBaidu91Userid = mBaidu91Userid;
	}
	public String getmBaidu91Token() {
		return mBaidu91Token;
	}
	public void setmBaidu91Token(String mBaidu91Token) {
		this.mBaidu91Token = mBaidu91Token;
	}
	public String getmBDUserId() {
		return mBDUserId;
	}
	public void setmBDUserId(String mBDUserId) {
		this.mBDUserId = mBDUserId;
	}
	public String getmDKUserId() {
		return mDKUserId;
	}
	public void setmDKUserId(String mDKUserId) {
		this.mDKUserId = mDKUserId;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String userName) {
		mUserName = userName;
	}
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	public String getRemainKuBi() {
		return mRemainKuBi;
	}
	public void setRemainKuBi(String remainKuBi) {
		mRemainKuBi = remainKuBi;
	}
	public String getSessionid() {
		return mSessionid;
	}
	public void setSessionid(String sessionid) {
		mSessionid = sessionid;
	}
	public Date getLogoutTime() {
		return mLogoutTime;
	}
	/**
	 * Stores the caller's Date reference itself, so later changes to that Date object also change
	 * this record's logout time; getLogoutTime hands out the same reference.
	 */
	public void setLogoutTime(Date logoutTime) {
		mLogoutTime = logoutTime;
	}
	public int getUserState() {
		return mUserState;
	}
	public void setUserState(int mUserState) {
		this.mUserState = mUserState;
	}
	public int getLoginType() {
		return mLoginType;
	}
	public void setLoginType(int mLoginType) {
		this.mLoginType = mLoginType;
	}
	public int getRegistType() {
		return mRegistType;
	}
	public void setRegistType(int mRegistType) {
		this.mRegistType = mRegistType;
	}
	public Date getLoginMarkTime() {
		return mLoginMarkTime;
	}
	/**
	 * Like setLogoutTime, it keeps the passed Date reference rather than a copy.
	 */
	public void setLoginmarktime(Date mLoginMarkTime) {
		this.mLoginMarkTime = mLoginMarkTime;
	}

	@Override
	public String toString() {
		// Covers only the first eight fields, from mUserName to mLoginType. The Baidu and 91 ids,
		// tokens and session data, the platform uid and mLoginMarkTime are all left out. A blank
		// record prints as {mUserName = null, mPhoneNumber = null, mRegistType = 0, ...,
		// mLoginType = 0}.
		StringBuilder sb = new StringBuilder();
		sb.append("{mUserName = ").append(mUserName).append(", ");
		sb.append("mPhoneNumber = ").append(mPhoneNumber).append(", ");
		sb.append("mRegistType = ").append(mRegistType).append(", ");
		sb.append("mRemainKuBi = ").append(mRemainKuBi).append(", ");
		sb.append("mSessionid = ").append(mSessionid).append(", ");
		sb.append("mLogoutTime = ").append(mLogoutTime).append(", ");
		sb.append("mUserState = ").append(mUserState).append(", ");
		sb.append("mLoginType = ").append(mLoginType).append("}");

		return sb.toString();
	}
}
