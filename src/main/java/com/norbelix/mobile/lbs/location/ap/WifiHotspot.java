/*
 * Wraps one Wi-Fi scan result as a Hotspot keyed by its BSSID in lowercase, with the result's
 * signal level and the scan time.
 */
package com.norbelix.mobile.lbs.location.ap;

import android.net.wifi.ScanResult;

import java.util.Locale;

/**
 * A Wi-Fi access point, known by its BSSID.
 */
final class WifiHotspot extends Hotspot {
    WifiHotspot(ScanResult result, long updateTime) {
        // Lowercasing with Locale.US lets these ids match the connection BSSID that WifiScanner
        // lowercases the same way.
        mId = result.BSSID == null ? "" : result.BSSID.toLowerCase(Locale.US);
        mValid = mId.length() > 0 && !"00:00:00:00:00:00".equals(mId);
        updateSignalStrength(result.level);
        setTime(updateTime);
    }

    /**
     * Format: bssid,rssi.
     */
    @Override
    public String getLocationInfo() {
        return mId + "," + getRssi();
    }
}
