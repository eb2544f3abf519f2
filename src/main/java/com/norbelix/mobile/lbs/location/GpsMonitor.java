/*
 * Feeds Android GPS fixes into a LocationTask. open() registers this object for GPS location
 * updates on the given looper, and also as a GPS status listener when the task's options enable
 * satellite counting. Satellite-status events refresh a cached count of satellites used in the
 * fix, and each location update is handed to the task together with that latest count. Provider
 * status changes go to the task's listener, while enable and disable events are only logged when
 * Util.isDebug is set. close() undoes both registrations, after which open() may register again.
 */
package com.norbelix.mobile.lbs.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.ap.Util;

final class GpsMonitor implements GpsStatus.Listener, LocationListener {
	private LocationTask callback;
	private LocationManager locationManager;
	private Looper looper;
	private boolean opened = false;
	/**
	 * Set only by onGpsStatusChanged and read by onLocationChanged, so it stays 0 until a
	 * satellite-status event is handled; it is the latest sampled count, not one tied to the fix
	 * being delivered.
	 */
	private int satellites = 0;
	/**
	 * Reused between samples: the first call passes null so the manager creates the GpsStatus, and
	 * later calls refill this instance.
	 */
	private GpsStatus gpsStatus;
	/**
	 * Elapsed-realtime milliseconds of the last count; because it starts at 0, the first event is
	 * counted once the device has been up more than 10 s.
	 */
	private long lastSatelliteUpdate;
	GpsMonitor(LocationTask callback, Looper looper,QHLocationManager manager) {
		this.callback = callback;
		this.locationManager = manager.locationManager;
		this.looper = looper;
	}

	@SuppressWarnings("deprecation")
	public void open() {
		try{
		// opened makes repeated open() calls no-ops until close(). It is set once the request is
		// made, so a request that throws is made again by the next open().
		if (!opened) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, callback.option.getInterval(),
					callback.option.getMinDistance(), this, looper);
			opened = true;
			if (callback.option.isGpsSatellitesEnable()) {
				locationManager.addGpsStatusListener(this);
			}

			Util.d("GpsMonitor openGps");
		}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			if (Util.isDebug) {
				Util.d("onGpsLocationChanged:" + location);
			}
			callback.onGpsLocation(location, satellites);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("deprecation")
	public void close() {
		try {
			// Cleared before the removals, so a removal that throws still leaves the monitor able
			// to open again; both removals run even if open() never added the status listener.
			opened = false;
			locationManager.removeUpdates(GpsMonitor.this);
			locationManager.removeGpsStatusListener(GpsMonitor.this);
			Util.d("GpsMonitor close");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
    @Override
    public void onProviderDisabled(String provider) {
        if (Util.isDebug) {
            Util.d("onProviderDisabled:" + provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (Util.isDebug) {
            Util.d("onProviderEnabled:" + provider);
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        try {
            if (Util.isDebug) {
                switch (status) {
                    case LocationProvider.OUT_OF_SERVICE:
                        Util.d("onStatusChanged--" + provider + "状态为服务区外状态");
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Util.d("onStatusChanged--" + provider + "状态为暂停服务状态");
                        break;
                    case LocationProvider.AVAILABLE:
                        Util.d("onStatusChanged--" + provider + "状态为可见状态");
                        break;
                }
            }
            // Forwarded whether or not debug logging is on; the switch above only picks a log
            // message.
            callback.listener.onStatusChanged(provider, status, extras);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @SuppressWarnings("deprecation")
	@Override
	public void onGpsStatusChanged(int e) {
		try {
			switch (e) {
			case GpsStatus.GPS_EVENT_STARTED:
				Util.d("GPS_EVENT_STARTED");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				Util.d("GPS_EVENT_STOPPED");
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Util.d("GPS_EVENT_FIRST_FIX");
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// 卫星数最多每10秒统计一次
				final long now = SystemClock.elapsedRealtime();
				// Example: with events at 25000 ms and 31000 ms of uptime, the first is counted
				// and the second, only 6000 ms later, is skipped, so satellites keeps the earlier
				// value.
				if (now - lastSatelliteUpdate > 10 * 1000) {
					lastSatelliteUpdate = now;
					if (gpsStatus == null) {
						gpsStatus = locationManager.getGpsStatus(null);
					} else {
						locationManager.getGpsStatus(gpsStatus);
					}
					final int count = gpsStatus.getMaxSatellites();
					int used = 0;
					for (GpsSatellite satellite : gpsStatus.getSatellites()) {
						// Counting stops once used exceeds getMaxSatellites(); until then every
						// satellite whose usedInFix() is true adds one.
						if (used > count) {
							break;
						}
						if (satellite.usedInFix()) {
							used++;
						}
					}
					satellites = used;
					Util.d("GpsSatelliteStatusChanged:" + used);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

}
