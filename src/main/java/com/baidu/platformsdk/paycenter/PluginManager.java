/*
 * Exposes one shared instance, created eagerly at class load, whose readiness check returns false
 * on every call.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Login plugin state. This build bundles no login plugin, so login never waits for the float-window layer.
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        return false;
    }
}
