/*
 * Receives FileHelper's loaded cache, keyed by cache file name.
 */
package com.bridetra.platform.download.listener;

import java.util.Map;

/**
 * 文件缓存读出后的回调。
 */
public interface OnCacheLoadedListener {
	void onCacheLoaded(Map<String, Object> cache);
}
