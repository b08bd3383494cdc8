/*
 * Mutable holder for one login: platform uid and token, the login type, a Baidu uid, and four 91
 * session strings. The string fields start as null and stay null until their setters are called.
 * The nested LoginType enum gives each login kind a fixed int code.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.util.DkNoProguard;

public class SynLoginUserInfo implements DkNoProguard {
	/*****************用户信息参数*********************/
	private String username=null;        	//用户名
	private String dkuid=null;    			//平台uid
	private String dktoken=null;       		//平台token
	/**
	 * Has no initializer, so it is null until setLogintype is called; callers reading getValue()
	 * on it must check for null first.
	 */
	private LoginType logintype;     		//登录类型0访客 1平台账号 2 91 3 百度
	private String bduid=null;       		//百度登陆返回的UID
	/*****************91用户信息参数*********************/
	private String uid_91=null;        		//91用户名uid
	private String token_91=null;          	//用户登录成功后的session信息
	private String sessionid_91=null;      	//用户登录成功后的session信息
	private String ramseckey_91=null;      	//用户登录成功后的session信息

	/**
	 * 用户类型
	 *
	 */
	public enum LoginType implements DkNoProguard{
		/**
		 * The codes 0 to 3 equal UserInfo's USER_LOGINTYPE_VISITOR through USER_LOGINTYPE_BAIDU
		 * constants. UserInfo's code 6 (Baidu unbound) has no constant here.
		 */
		USER_LOGINTYPE_VISITOR( 0 ),	//访客
		USER_LOGINTYPE_BRIDETRA(1),		//平台账号
		USER_LOGINTYPE_91(2),			//91
		USER_LOGINTYPE_BAIDU(3);		//百度
		
		private final int loginType;

		private LoginType(int value) {
			loginType = value;
		}
		
		/**
		 * Returns the code given in the declaration, not the ordinal; for example,
		 * USER_LOGINTYPE_91 yields 2.
		 */
		public int getValue(){
			return loginType;
		}
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getDkuid() {
		return dkuid;
	}
	public void setDkuid(String dkuid) {
		this.dkuid = dkuid;
	}
	public String getDktoken() {
		return dktoken;
	}
	public void setDktoken(String dktoken) {
		this.dktoken = dktoken;
	}
	
	public LoginType getLogintype() {
		return logintype;
	}
	public void setLogintype(LoginType logintype) {
		this.logintype = logintype;
	}
	public String getBduid() {
		return bduid;
	}
	public void setBduid(String bduid) {
		this.bduid = bduid;
	}
	public String getUid_91() {
		return uid_91;
	}
	public void setUid_91(String uid_91) {
		this.uid_91 = uid_91;
	}
	public String getToken_91() {
		return token_91;
	}
	public void setToken_91(String token_91) {
		this.token_91 = token_91;
	}
	public String getSessionid_91() {
		return sessionid_91;
	}
	public void setSessionid_91(String sessionid_91) {
		this.sessionid_91 = sessionid_91;
	}
	public String getRamseckey_91() {
		return ramseckey_91;
	}
	public void setRamseckey_91(String ramseckey_91) {
		this.ramseckey_91 = ramseckey_91;
	}
}
