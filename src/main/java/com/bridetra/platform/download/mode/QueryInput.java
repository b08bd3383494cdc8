/*
 * Query conditions. It is used as a map key by identity, since it defines no equals.
 */
package com.bridetra.platform.download.mode;

/**
 * 查询一个游戏包状态的条件。
 */
public class QueryInput {
	public String gameId;
	public String packageName;
	public String version;
	public int versionCode;
	public String downloadUrl;
}
