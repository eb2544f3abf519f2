package com.smlib.log;

import android.util.Log;

/**
 * Log of the fingerprint SDK: the tracker's log with an error line.
 */
public class Logger extends com.sm.log.Logger {
    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
