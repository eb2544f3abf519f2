/*
 * Sends the tracker's messages to the Android log under the one tag "smtracker", and puts the
 * caller's tag in front of each message.
 */
package com.sm.log;

import android.util.Log;

/**
 * Log of the fingerprint tracker.
 */
public class Logger {
    protected static final String TAG = "smtracker";

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void error(Throwable e) {
        // The message is empty, so the stack trace of e is the whole entry.
        Log.e(TAG, "", e);
    }
}
