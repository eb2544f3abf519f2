package com.norbelix.mobile.lbs.location.ap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.QHLocation;

/**
 * What a location request locates by: the cells and Wi-Fi access points around, with their
 * scanners.
 */
public class HotspotManager {
    private final Context context;
    private final CellScanner cellScanner;
    private final WifiScanner wifiScanner;

    public HotspotManager(Context context) {
        this.context = context;
        cellScanner = new CellScanner(context);
        wifiScanner = new WifiScanner(context);
        start(cellScanner);
        start(wifiScanner);
    }

    private static void start(HotspotScanner scanner) {
        try {
            scanner.start();
        } catch (Exception e) {
            // without the permission the scanner is read when asked, with no change reports
            Util.e("scanner start failed: " + e);
        }
    }

    /**
     * Fills param with the cells around and the connected one, with Wi-Fi when withWifi, with the
     * last GPS fix when withGps, and with the phone's network type, the package and the time.
     * firstScan scans afresh instead of reusing the last scan.
     */
    public void getHotspotInfo(LocationParam param, boolean firstScan, boolean withWifi, boolean withGps) {
        param.cell = cellScanner.getHotspots(firstScan);
        param.connectedCell = cellScanner.connectedHotspot;
        if (withWifi) {
            param.wifi = wifiScanner.getHotspots(firstScan);
            param.connectedWifi = wifiScanner.connectedHotspot;
        }
        if (withGps) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                param.gps = gps;
            } catch (SecurityException e) {
                Util.e("no gps permission");
            }
        }
        if (firstScan) {
            cellScanner.startScan();
            if (withWifi) {
                wifiScanner.startScan();
            }
        }
        param.netType = cellScanner.getNetworkType();
        param.packageName = context.getPackageName();
        param.timeStamp = SystemClock.elapsedRealtime();
    }

    public boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getMcc() {
        return cellScanner.getMcc();
    }

    /**
     * How long ago the location was fixed, in milliseconds.
     */
    public static long getLocationElapsed(QHLocation location) {
        return (Util.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / Util.MILLI_TO_NANO;
    }
}
