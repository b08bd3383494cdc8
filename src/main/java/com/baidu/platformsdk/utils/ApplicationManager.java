/*
 * Keeps one process-wide slot for the Application; the instance is created eagerly when the class
 * loads.
 */
package com.baidu.platformsdk.utils;

import android.app.Application;

/**
 * Holds the game's Application, handed over by initApplication.
 */
public final class ApplicationManager {

    private static final ApplicationManager INSTANCE = new ApplicationManager();

    private Application application;

    private ApplicationManager() {
    }

    public static ApplicationManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // A later call replaces the stored Application.
        this.application = application;
    }

    /** Null until init has run. */
    public Application getApplication() {
        return application;
    }
}
