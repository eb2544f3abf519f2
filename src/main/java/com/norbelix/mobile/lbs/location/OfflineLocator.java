package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Locates without the network: it remembers where each Wi-Fi access point and cell was seen in
 * online fixes (preferences file "qhlocation_offline") and places a scan at the mean of the Wi-Fi
 * points it knows, else of the cells it knows.
 */
final class OfflineLocator {
    private final SharedPreferences store;

    OfflineLocator(Context context) {
        store = context.getSharedPreferences("qhlocation_offline", Context.MODE_PRIVATE);
    }

    boolean getLocation(List<String> wifiIds, List<String> cellIds, QHLocation out, boolean needAddress) {
        if (!mean(wifiIds, out) && !mean(cellIds, out)) {
            return false;
        }
        out.setType(QHLocation.eLocation_Type_Offline);
        return true;
    }

    void update(List<String> wifiIds, List<String> cellIds, QHLocation location) {
        SharedPreferences.Editor editor = store.edit();
        String position = location.getLatitude() + "," + location.getLongitude();
        for (String id : wifiIds) {
            editor.putString(id, position);
        }
        for (String id : cellIds) {
            editor.putString(id, position);
        }
        editor.apply();
    }

    private boolean mean(List<String> ids, QHLocation out) {
        double latitude = 0;
        double longitude = 0;
        int count = 0;
        for (String id : ids) {
            String position = store.getString(id, null);
            if (position != null) {
                String[] parts = position.split(",");
                latitude += Double.parseDouble(parts[0]);
                longitude += Double.parseDouble(parts[1]);
                count++;
            }
        }
        if (count == 0) {
            return false;
        }
        out.setLatitude(latitude / count);
        out.setLongitude(longitude / count);
        return true;
    }
}
