package com.bralefen.usersdk.location;

import com.norbelix.mobile.lbs.location.QHLocation;
import com.norbelix.mobile.lbs.location.QHLocationManager;

/**
 * Where the user is, as the location SDK last found it: the latest fix of any QHLocationManager
 * request (0 without one) and the latest address (empty without one).
 */
public class Location {
    public static double getLatitude() {
        QHLocation location = QHLocationManager.getLastKnownLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLongtitude() {
        QHLocation location = QHLocationManager.getLastKnownLocation();
        return location == null ? 0 : location.getLongitude();
    }

    public static String getLocationProvince() {
        QHLocation location = QHLocationManager.lastAddressLocation;
        return location == null || location.getProvince() == null ? "" : location.getProvince();
    }

    public static String getLocationCity() {
        QHLocation location = QHLocationManager.lastAddressLocation;
        return location == null || location.getCity() == null ? "" : location.getCity();
    }
}
