package com.norbelix.mobile.lbs.location;

import android.os.HandlerThread;

/**
 * The location manager's worker thread.
 */
final class InnLooperThread extends HandlerThread {
    InnLooperThread() {
        super("qhlocation");
        setDaemon(true);
    }

    /**
     * True outside the box that holds China (longitude 72.004–137.8347, latitude 0.8293–55.8271),
     * where coordinates need no GCJ02 offset.
     */
    static boolean isOutOfChina(QHLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }
}
