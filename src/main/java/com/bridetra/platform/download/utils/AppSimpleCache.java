/*
 * Keeps key-value data in a lazily created singleton that layers an in-memory HashMap over a
 * private SharedPreferences file. Reads check the map first and fall back to the preferences, so
 * either layer can answer a lookup. Writes always go to the map and, when requested, also to
 * FileHelper and the preferences. The typed getters all route through getCache(key, default).
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.platform.download.listener.OnCacheLoadedListener;

import java.util.HashMap;

public class AppSimpleCache {
    /**
     * Created on first use by checkCache; every static entry point and most instance methods call
     * checkCache first, so callers never see null here.
     */
    private static AppSimpleCache cache = null;
    /**
     * Set to null by clear; saveCache recreates it, but until then hasCache reports false and both
     * getCache forms return null.
     */
    private HashMap<String, Object> mDataCache = null;
    private SharedPreferences mPreferences = null;
    private AppSimpleCache() {
        if(mDataCache == null) {
            mDataCache = new HashMap<String, Object>();
        }
        // Needs the application context from AppUtil to be available when the singleton is first
        // built.
        mPreferences = AppUtil.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {
        return mDataCache == null ? "" : mDataCache.toString();
    }

    public static final byte TYPE_INT = 1;
    public static final byte TYPE_LONG = 2;
    public static final byte TYPE_FLOAT = 3;
    public static final byte TYPE_BOOLEAN = 4;
    public static final byte TYPE_STRING = 5;

    public static Byte[] lock = new Byte[0];
    
    /**
     * Only Integer, Boolean, Long, Float and String values are written; any other type reaches
     * commit with no pending change.
     */
    private void save(String key, Object obj) {
    	if(!StringUtil.isEmpty(key) && null != obj) {
    		SharedPreferences.Editor editor = mPreferences.edit();
    		if(obj instanceof Integer) {
    			editor.putInt(key, (Integer) obj);
    		} else if(obj instanceof Boolean) {
    			editor.putBoolean(key, (Boolean) obj);
    		} else if(obj instanceof Long) {
    			editor.putLong(key, (Long) obj);
    		} else if(obj instanceof Float) {
    			editor.putFloat(key, (Float)obj);
    		} else if(obj instanceof String) {
    			editor.putString(key, (String) obj);
    		}
    		editor.commit();
    	}
    }

    /**
     * Calls FileHelper.getFromCache only when this call created the singleton; a second initialize
     * does nothing.
     */
    public static void initialize(OnCacheLoadedListener caller) {
        if (!checkCache()) 
            FileHelper.getFromCache(caller);
    }
    /**
     * Unlike initialize, always calls FileHelper.getFromCache, whether or not the singleton
     * already existed.
     */
    public static void reload(OnCacheLoadedListener caller) {
        checkCache();
        FileHelper.getFromCache(caller);
    }

    public void clear() {
        if(null != mDataCache) {
            synchronized (mDataCache) {
                mDataCache.clear();
            }
        }
        mDataCache = null;
    }

    public static AppSimpleCache Instance() {
        checkCache();
        return cache;
    }

    /**
     * Returns false when it had to create the instance, which is what initialize uses to detect
     * the first call.
     */
    private static boolean checkCache() {
        if (null == cache) {
            cache = new AppSimpleCache();
            return false;
        }
        return true;
    }

    //删除缓存数据
    public void removeCache(String key) {
        checkCache();
        if(null != mDataCache)
            synchronized (mDataCache) {
                // Removes the key only from memory; a value persisted in the preferences is still
                // returned by hasCache and getCache afterwards.
                mDataCache.remove(key);
            }
    }

    public boolean hasCache(String key){
        checkCache();
        if(null != mDataCache) {
            synchronized (mDataCache) {
            	return mDataCache.containsKey(key) || mPreferences.contains(key);
            }
        }
        return false;
    }

    public Object getCache(String key) {
        checkCache();
        if(null != mDataCache) {
            synchronized (mDataCache) {
            	// An in-memory entry wins over a persisted one with the same key.
            	return mDataCache.containsKey(key) ? mDataCache.get(key) : mPreferences.getAll().get(key);
            }
        }
        return null;
    }

    public Object getCache(String key, Object defaultvalue) {
        checkCache();
        if(null != mDataCache) {
            synchronized (mDataCache) {
                // The default is returned only when the key is in neither the map nor the
                // preferences; a stored null in the map is returned as null.
                return !hasCache(key) ? defaultvalue : getCache(key);
            }
        }
        return null;
    }

    public boolean getBooleanCache(String key, boolean defaultvalue) {
        Boolean ret = (Boolean) getCache(key, defaultvalue);
        return null == ret ? defaultvalue : ret;
    }

    public int getIntCache(String key, int defaultvalue) {
        // The stored value must be an Integer, or the cast throws ClassCastException.
        Integer ret = (Integer) getCache(key, Integer.valueOf(defaultvalue));
        return null == ret ? defaultvalue : ret;
    }

    public long getLongCache(String key, long defaultvalue) {
        Long ret = (Long) getCache(key, Long.valueOf(defaultvalue));
        return null == ret ? defaultvalue : ret;
    }

    public String getStringCache(String key, String defaultvalue) {
        String ret = (String) getCache(key, defaultvalue);
        return null == ret ? defaultvalue : ret;
    }

    public boolean saveCache(String key, Object obj, boolean force) {
        return saveCache(key, obj, force, false);
    }

    /**
     * Returns whether the key already existed before this call: saving "k"=5 on an empty cache
     * puts 5 and returns false; saving "k"=6 without force then returns true and keeps 5.
     */
    public synchronized boolean saveCache(String key, Object obj,
            boolean force, boolean cache) {
        boolean ret = false;
        if (null != key && null != obj) {
            ret = hasCache(key);
            checkCache();

            // Persistence happens regardless of force, so the preferences can hold a newer value
            // than the map.
            if(cache) {
                FileHelper.saveToCache(obj, key);
                save(key, obj);
            }
            if(null == mDataCache)
                mDataCache = new HashMap<String, Object>();

            synchronized (mDataCache) {
                if (force || !ret)
                    mDataCache.put(key, obj);
            }
        } else {
            throw new NullPointerException(
                    "Null Pointer catched while save cache.");
        }
        return ret;
    }

    private static final String CACHE_NAME = ".dk.stars.cache";
}
