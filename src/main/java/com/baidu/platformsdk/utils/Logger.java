/*
 * Sends every message to logcat and, once ApplicationManager has an Application, also appends it
 * as one timestamped line to a file in that app's files directory. debug, info and warn all go
 * through write. write and deleteLogFile are static synchronized and so share the class lock:
 * appends from different threads never mix inside a line, and a delete never lands in the middle
 * of an append. getLogFile is the one place the file path is built.
 */
package com.baidu.platformsdk.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and appends each line to the SDK log file (files dir, bdp_sdk.log), which the
 * log upload reads and deleteLogFile removes. No file is kept before initApplication.
 */
public final class Logger {

    private static final String LOG_FILE_NAME = "bdp_sdk.log";

    private Logger() {
    }

    /** The tag is a Class (its simple name is used) or a String. */
    public static void debug(Object tag, String msg) {
        // A Class tag logs under its simple name, so Logger.class gives "Logger". Any other object
        // goes through String.valueOf, so a null tag becomes "null".
        String name = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
        // String.valueOf turns a null message into the text "null" before it reaches logcat.
        Log.d(name, String.valueOf(msg));
        write("D", name, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE_NAME);
    }

    public static synchronized void deleteLogFile() {
        Application app = ApplicationManager.getInstance().getApplication();
        if (app != null) {
            getLogFile(app).delete();
        }
    }

    private static synchronized void write(String level, String tag, String msg) {
        Application app = ApplicationManager.getInstance().getApplication();
        // Until the application is registered, messages reach logcat only.
        if (app == null) {
            return;
        }
        // Locale.US keeps the digits ASCII whatever the device locale is. A written line looks
        // like "<time> D/<tag>: <msg>".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // true opens the file in append mode, so each call adds one line and the file grows
            // until deleteLogFile removes it.
            writer = new FileWriter(getLogFile(app), true);
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only reported to logcat and never thrown, so logging cannot break
            // the caller.
            Log.w("Logger", "log file not written: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
