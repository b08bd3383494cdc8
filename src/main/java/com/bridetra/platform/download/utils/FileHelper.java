/*
 * Simple key-value store on disk using Java serialization. saveToCache writes one object per key
 * file, and getFromCache reads the whole directory back into a map. Both run on the caller's
 * thread and need AppUtil.init first for the files directory.
 */
package com.bridetra.platform.download.utils;

import com.bridetra.platform.download.listener.OnCacheLoadedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个键一个文件，放在 getFilesDir()/dk_cache 下，值须可序列化。
 */
public class FileHelper {

	private static File cacheDir() {
		File dir = new File(AppUtil.getApplicationContext().getFilesDir(), "dk_cache");
		dir.mkdirs();
		return dir;
	}

	/** 读出全部缓存交给 listener；读不出的文件跳过 */
	public static void getFromCache(OnCacheLoadedListener listener) {
		Map<String, Object> cache = new HashMap<String, Object>();
		File[] files = cacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
					try {
						// The file name becomes the key, so keys must be valid file names.
						cache.put(f.getName(), in.readObject());
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// A failing file is logged and skipped while the rest are still read, so the
					// listener may get an empty map.
					e.printStackTrace();
				}
			}
		}
		if (listener != null) {
			listener.onCacheLoaded(cache);
		}
	}

	/** 不可序列化的值不写 */
	public static void saveToCache(Object obj, String key) {
		// Only the top object is checked. A non-serializable field inside it throws during
		// writeObject, and the catch logs that.
		if (!(obj instanceof Serializable)) {
			return;
		}
		try {
			// FileOutputStream truncates an existing file first, so a failed write leaves a
			// partial file that getFromCache will skip.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir(), key)));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
