package com.norbelix.mobile.lbs.location.ap;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans one kind of radio source. The last scan is reused until it is older than updateInterval
 * or the platform reports a change.
 */
abstract class HotspotScanner {
    Context context;
    long updateInterval;
    Hotspot connectedHotspot;
    private List<Hotspot> hotspots = new ArrayList<Hotspot>();
    private long lastScanTime;
    private boolean changed = true;

    protected abstract void start();

    protected abstract void stop();

    /**
     * Asks the platform for fresh scan results; false when it can't.
     */
    protected abstract boolean requestCellUpdate();

    /**
     * Puts what is seen now into hotspotMap by id and sets connectedHotspot; false when nothing
     * can be seen.
     */
    protected abstract boolean scan(long updateTime, Map<String, Hotspot> hotspotMap);

    synchronized void onHotspotChanged(long time, int reason) {
        changed = true;
    }

    void startScan() {
        requestCellUpdate();
    }

    /**
     * The valid hotspots of the last scan, scanning again when asked (force), changed or stale.
     */
    synchronized List<Hotspot> getHotspots(boolean force) {
        long now = SystemClock.elapsedRealtime();
        if (force || changed || now - lastScanTime > updateInterval) {
            Map<String, Hotspot> map = new HashMap<String, Hotspot>();
            connectedHotspot = null;
            hotspots = new ArrayList<Hotspot>();
            if (scan(now, map)) {
                for (Hotspot hotspot : map.values()) {
                    if (hotspot.isValidHotspot()) {
                        hotspots.add(hotspot);
                    }
                }
            }
            lastScanTime = now;
            changed = false;
        }
        return hotspots;
    }
}
