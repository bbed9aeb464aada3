/*
 * Thin static wrappers over android.util.Log; the private constructor keeps the class from being
 * instantiated.
 */
package com.company.basesdk.log;

import android.util.Log;

/**
 * The app's log: debug lines under a default tag or a given one, and info lines.
 */
public final class Logger {
    /**
     * Tag used only by log(String) and info(String), the two methods that take no tag.
     */
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * This and the next three tagged methods behave alike, each writing Log.d under the caller's
     * tag.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
