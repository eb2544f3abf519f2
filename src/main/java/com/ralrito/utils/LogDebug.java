/*
 * Forwards info, debug, warning and error messages unchanged to android.util.Log under the given
 * tag.
 */
package com.ralrito.utils;

import android.util.Log;

/**
 * The engine's logger.
 */
public class LogDebug {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
