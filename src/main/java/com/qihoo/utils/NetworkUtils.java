/*
 * Tells whether the network type HttpUtils reports for the context is Wi-Fi.
 */
package com.qihoo.utils;

import android.content.Context;

import com.bralefen.network.HttpUtils;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        return HttpUtils.getNetWorkType(context) == HttpUtils.NETWORK_WIFI;
    }
}
