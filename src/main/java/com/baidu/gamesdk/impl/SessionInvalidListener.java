/*
 * Single-method callback given the context and the module whose session ended.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

/**
 * Told when a session module loses its session; source is that module.
 */
public interface SessionInvalidListener {
	void onSessionInvalid(Context context, SessionController source);
}
