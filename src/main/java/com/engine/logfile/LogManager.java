package com.engine.logfile;

import com.bralefen.utils.LogUtils;

/**
 * Collects event lines into log/event.log in the app folder.
 */
public class LogManager {
    private static final LogManager sInstance = new LogManager();

    public static LogManager getInstance() {
        return sInstance;
    }

    public void collectEventLog(String msg) {
        LogUtils.appendLine("event.log", msg);
    }
}
