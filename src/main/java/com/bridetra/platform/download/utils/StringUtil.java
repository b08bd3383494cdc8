/*
 * String helper that is true for null or an empty string.
 */
package com.bridetra.platform.download.utils;

public class StringUtil {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
