/*
 * Looks up a string resource by key by passing the value ID.getString gives for the key to
 * Context.getString, and returns an empty string instead of null.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

public class StringUtils {
	private StringUtils() {
	}

	public static String get(Context context, String key) {
		String value = context
				.getString(ID.getString(context, key));
		if (value == null) {
			value = "";
		}
		return value;
	}

	public static String get(Context context, String key, Object... formatArgs) {
		String value = context.getString(
				ID.getString(context, key),
				formatArgs);
		if (value == null) {
			value = "";
		}
		return value;
	}
}
