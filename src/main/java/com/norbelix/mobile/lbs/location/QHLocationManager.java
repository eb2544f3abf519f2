package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.norbelix.mobile.lbs.location.ap.HotspotManager;
import com.norbelix.mobile.lbs.location.ap.LocationParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The location SDK's entry: locates by GPS, by the cells and Wi-Fi access points around (through
 * the location service, or offline) and reports to an IQHLocationListener. Make it on a thread
 * with a looper (the cell scanner listens to the phone state there).
 */
public final class QHLocationManager {
    /**
     * The latest fix that came with an address.
     */
    public static QHLocation lastAddressLocation;
    private static QHLocation lastKnowLocation;

    final LocationManager locationManager;
    final InnLooperThread looperThread;
    final HotspotManager hotspotManager;
    final OfflineLocator offlineLocator;
    private final Handler handler;
    private final Map<IQHLocationListener, LocationTask> tasks = new HashMap<IQHLocationListener, LocationTask>();
    private LocationParam lastNetLocationParam;
    private QHLocation lastNetLocation;

    public QHLocationManager(Context context) {
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        looperThread = new InnLooperThread();
        looperThread.start();
        handler = new Handler(looperThread.getLooper());
        hotspotManager = new HotspotManager(app);
        offlineLocator = new OfflineLocator(app);
    }

    /**
     * Locates for listener as the option says: once when its interval is 0 or less, else every
     * interval, with GPS when it is open, until removeUpdates. The listener is called on looper,
     * or on the manager's thread when looper is null. A listener that is locating starts over.
     */
    public synchronized void requestLocationUpdates(QHLocationClientOption option, IQHLocationListener listener, Looper looper) {
        removeUpdates(listener);
        LocationTask task = new LocationTask(listener, option, this, looper);
        task.onceMode = !option.isIntervalMode();
        if (!task.onceMode) {
            tasks.put(listener, task);
        }
        task.start();
    }

    public synchronized void removeUpdates(IQHLocationListener listener) {
        LocationTask task = tasks.remove(listener);
        if (task != null) {
            task.stop();
        }
    }

    /**
     * The latest fix of any request, null before the first.
     */
    public static QHLocation getLastKnownLocation() {
        return lastKnowLocation;
    }

    Handler getHandler() {
        return handler;
    }

    synchronized LocationParam getLastNetLocationParam() {
        return lastNetLocationParam;
    }

    synchronized QHLocation getLastNetLocation() {
        return lastNetLocation;
    }

    synchronized void setLastNetLocation(QHLocation location, LocationParam param) {
        lastNetLocation = location;
        lastNetLocationParam = param;
    }

    void setLastKnowLocation(QHLocation location) {
        lastKnowLocation = location;
    }
}
