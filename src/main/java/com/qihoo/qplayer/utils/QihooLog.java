/*
 * Wraps android.util.Log under the single tag QPlayer and prefixes each message with
 * className.method. The Throwable overloads hand the exception to Log so that its stack trace is
 * printed as well.
 */
package com.qihoo.qplayer.utils;

import android.util.Log;

/**
 * The player's log: each line names the class and the method it comes from.
 */
public class QihooLog {
    private static final String TAG = "QPlayer";

    public static void debug(String className, String method, String msg) {
        Log.d(TAG, className + "." + method + ": " + msg);
    }

    public static void warn(String className, String method, String msg) {
        Log.w(TAG, className + "." + method + ": " + msg);
    }

    public static void error(String className, String method, String msg) {
        Log.e(TAG, className + "." + method + ": " + msg);
    }

    public static void error(String className, String method, Throwable e) {
        // With no message text, the prefix has no trailing colon.
        Log.e(TAG, className + "." + method, e);
    }

    public static void error(String className, String method, String msg, Throwable e) {
        Log.e(TAG, className + "." + method + ": " + msg, e);
    }
}
