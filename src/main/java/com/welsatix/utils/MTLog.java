/*
 * Passes info and error messages straight to the Android log under the caller's tag.
 */
package com.welsatix.utils;

import android.util.Log;

/**
 * The effect layer's logger.
 */
public class MTLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
