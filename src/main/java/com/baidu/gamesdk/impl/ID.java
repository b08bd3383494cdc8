/*
 * Maps a string resource name to its id in the context's package, or 0 when the name is unknown.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

/**
 * Resource ids looked up by name.
 */
public class ID {
	private ID() {
	}

	public static int getString(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}
}
