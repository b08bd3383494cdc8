/*
 * Lets each module clear its session, toggle registration and report its name.
 */
package com.baidu.gamesdk.impl;

/**
 * One login session module (BDP or DK) kept in step by SDKContext.
 */
public interface SessionController {
	void resetSession();

	void register(boolean enable);

	String getName();
}
