/*
 * Exercises QHLocationManager: Wi-Fi scans and GPS positions go in through Robolectric shadows,
 * and lookups go to the endpoints StubServer serves. One Answer listener records the latest
 * location or error code. The imported await is handed that Answer as a Callable, and because
 * call() clears what it returns, each await sees only an answer that arrived after the last one.
 * One test makes two one-shot Wi-Fi requests, first with known access points and then with unknown
 * ones. The other starts interval updates and feeds in a GPS fix.
 */
package com.norbelix.mobile.lbs.location;

import static com.bralefen.usersdk.UserSdkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.bralefen.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QHLocationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Keeps the last answer of a request. */
    static class Answer implements IQHLocationListener, Callable<Object> {
        /**
         * Volatile, so a value that a callback sets on another thread is visible to the test
         * thread's reads.
         */
        volatile Object last;

        public void onReceiveLocation(QHLocation location) {
            last = location;
        }

        public void onLocationError(int errorCode) {
            // Locations and error codes share one field, so a caller tells them apart by type: a
            // QHLocation or a boxed Integer.
            last = errorCode;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * Takes the answer and clears it, so null means nothing has arrived since the previous
         * call.
         */
        public Object call() {
            Object answer = last;
            last = null;
            return answer;
        }
    }

    @Before
    public void setUp() {
        StubServer.start();
        // Robolectric's application denies these permissions until they are granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Makes the given BSSIDs the current Wi-Fi scan results, each at a level of -50 dBm.
     */
    private void seeWifi(String... bssids) {
        ScanResult[] results = new ScanResult[bssids.length];
        for (int i = 0; i < bssids.length; i++) {
            results[i] = new ScanResult();
            results[i].BSSID = bssids[i];
            results[i].level = -50;
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(results));
    }

    @Test
    public void aSingleRequestIsAnsweredByTheLocationService() throws Exception {
        QHLocationManager manager = new QHLocationManager(app);
        QHLocationClientOption option = new QHLocationClientOption();
        // Interval 0 makes this a single request. The continuous test uses 1000 instead.
        option.setInterval(0);
        option.setNeedAddress(true);
        Answer answer = new Answer();

        // These two access points are resolved by the location endpoint to a known position.
        seeWifi("00:11:22:33:44:55", "00:11:22:33:44:66");
        manager.requestLocationUpdates(option, answer, null);
        QHLocation location = (QHLocation) await(answer);
        // The Wi-Fi answer has the Wi-Fi type, GCJ02 coordinates and a city, which is filled
        // because setNeedAddress was true.
        assertEquals(39.9087, location.getLatitude(), 1e-6);
        assertEquals(116.3975, location.getLongitude(), 1e-6);
        assertEquals(QHLocation.eLocation_Type_Wifi, location.getType());
        assertEquals("GCJ02", location.getCoorType());
        assertEquals("北京市", location.getCity());
        // The same answer is also copied into the SDK-wide static Location, for both latitude and
        // province.
        assertEquals(39.9087, com.bralefen.usersdk.location.Location.getLatitude(), 1e-6);
        assertEquals("北京市", com.bralefen.usersdk.location.Location.getLocationProvince());

        // access points the service does not know: it refuses, and offline knows none either
        seeWifi("00:99:99:99:99:01", "00:99:99:99:99:02");
        manager.requestLocationUpdates(option, answer, null);
        // The refusal reaches onLocationError as code 30001.
        assertEquals(30001, await(answer));
    }

    @Test
    public void aContinuousRequestReportsGpsFixes() throws Exception {
        // the device has been up for a while: elapsedRealtime is past the 15 s that a GPS fix holds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on in the shadow LocationManager so that updates can be registered for
        // it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        QHLocationManager manager = new QHLocationManager(app);
        QHLocationClientOption option = new QHLocationClientOption();
        option.setInterval(1000);
        Answer answer = new Answer();
        manager.requestLocationUpdates(option, answer, null);
        // Before any position exists, the listener first gets code 40000. await takes that code,
        // so the next await waits for the fix.
        assertEquals(40000, await(answer));

        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        // The fix carries the current time, so it is new when it is delivered.
        paris.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(paris);
        QHLocation fix = (QHLocation) await(answer);
        assertTrue(fix.isGps());
        // A GPS fix is reported in WGS84, not in the GCJ02 of the Wi-Fi answer.
        assertEquals("WGS84", fix.getCoorType());
        assertEquals(48.8566, fix.getLatitude(), 1e-6);
        // Stops the interval updates so that they do not outlive the test.
        manager.removeUpdates(answer);
    }
}
