package com.ishumei.dfp;

/**
 * Told the device id that the fingerprint server gave for this device.
 */
public interface SMListener {
    void onDeviceIdOK(String deviceId);
}
