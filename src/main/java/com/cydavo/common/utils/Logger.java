package com.cydavo.common.utils;

import android.util.Log;

import com.cydavo.common.base.BaseApplication;

/**
 * Log output for the app. Debug and info lines are written only while debug logging is on;
 * warnings and errors always are.
 */
public class Logger {

    private static final String TAG = "cydavo";

    /** Off in release: also keeps ApiUrls on the release servers. */
    private static boolean debug = false;

    private static final Logger instance = new Logger();

    /**
     * Protected so it can be subclassed; getLogger() returns the one shared instance.
     */
    protected Logger() {
    }

    public static Logger getLogger() {
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Whether the app has a network connection now. */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(BaseApplication.getApp());
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    /**
     * Debug level, so hidden while debug logging is off.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        // Written whatever the debug flag says.
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void e(String msg) {
        error(TAG, msg);
    }
}
