/*
 * Turns Wi-Fi scan results into WifiHotspots for HotspotScanner's cache. start registers for
 * scan-results broadcasts and requests a scan, and each broadcast marks the cache changed so the
 * next getHotspots rescans. The connected access point is found by matching the connection's BSSID
 * against each result's id.
 */
package com.norbelix.mobile.lbs.location.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Scans the Wi-Fi access points around.
 */
final class WifiScanner extends HotspotScanner {
    private final WifiManager wifiManager;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the cache changed; the results are read on the next getHotspots.
            onHotspotChanged(SystemClock.elapsedRealtime(), 3);
        }
    };

    WifiScanner(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Without a broadcast, cached results are reused for up to 10 seconds of elapsedRealtime.
        updateInterval = 10000;
    }

    @Override
    protected void start() {
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        startScan();
    }

    @Override
    protected void stop() {
        // stop must follow start, because unregistering a receiver that isn't registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    @Override
    protected boolean requestCellUpdate() {
        return wifiManager.startScan();
    }

    @Override
    protected boolean scan(long updateTime, Map<String, Hotspot> hotspotMap) {
        // Returning false leaves getHotspots with an empty list while Wi-Fi is off.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        String connected = info == null || info.getBSSID() == null ? null : info.getBSSID().toLowerCase(Locale.US);
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                WifiHotspot hotspot = new WifiHotspot(result, updateTime);
                // When a BSSID appears twice in one scan, its last result wins.
                hotspotMap.put(hotspot.getId(), hotspot);
                // A hotspot that WifiHotspot judged invalid is never marked connected, even if its
                // id matches.
                if (hotspot.getId().equals(connected) && hotspot.isValidHotspot()) {
                    hotspot.setConnected(true);
                    connectedHotspot = hotspot;
                }
            }
        }
        return true;
    }
}
