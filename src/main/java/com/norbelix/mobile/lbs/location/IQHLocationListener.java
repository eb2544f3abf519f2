package com.norbelix.mobile.lbs.location;

import android.os.Bundle;

/**
 * Receives what a QHLocationManager request finds: a location, or the error code of a run that
 * found none (20000 no network, 20400 no answer, 30000 bad answer, 30001 refused, 40000 nothing
 * to locate by, 40009 no coordinates), and the GPS provider's status changes.
 */
public interface IQHLocationListener {
    void onReceiveLocation(QHLocation location);

    void onLocationError(int errorCode);

    void onStatusChanged(String provider, int status, Bundle extras);
}
