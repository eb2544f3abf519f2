/*
 * Gives SmTracker its settings: the params and listener the caller supplied, plus fixed values for
 * the queue and upload pacing. setContext must come before getDbPath, which places the queue file
 * in the app's private files directory.
 */
package com.sm.tracker;

import android.content.Context;

import com.ishumei.dfp.SMListener;

import java.io.File;

/**
 * SmTracker's settings: its params, where failed payloads wait (at most 100), and the upload
 * scheduler's pace in seconds.
 */
public class SmConf {
    private String startTime;
    private Context context;
    private TrackParams params;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setParams(TrackParams params) {
        this.params = params;
    }

    public TrackParams getParams() {
        return params;
    }

    public SMListener getListener() {
        // Returns null when no params were set, rather than throwing.
        return params == null ? null : params.getListener();
    }

    public String getDbPath() {
        return new File(context.getFilesDir(), "smtracker.db").getPath();
    }

    public int getDbMaxSize() {
        return 100;
    }

    public int getBatchRepeatCount() {
        return 10;
    }

    public int getSuccessInterval() {
        return 60;
    }

    public int getFailInterval() {
        return 300;
    }

    public int getMaxFailCount() {
        return 5;
    }

    public int getStartDelay() {
        return 10;
    }
}
