/*
 * Network helpers built on OkHttp's HttpUrl and Android's connectivity service: formatUrlByMethod
 * appends query parameters to a URL, and getNetWorkType sorts the active connection into the
 * NETWORK_ codes, which NetworkStateManager.isConnected then maps to NetWorkBean states.
 */
package com.bralefen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Map;

import okhttp3.HttpUrl;

public class HttpUtils {
    /**
     * The codes are labels, not a speed order: NETWORK_UNKNOWN is 1, and NETWORK_4G is 5, above
     * NETWORK_WIFI at 4.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_4G = 5;
    public static final int NETWORK_UNKNOWN = 1;

    /**
     * The URL with the given parameters added to its query; a null map leaves it as it is.
     */
    public static String formatUrlByMethod(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for text that is not an http or https URL;
        // addQueryParameter percent-encodes each key and value and appends after any query the URL
        // already has.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * The kind of the active network: NETWORK_NONE, NETWORK_WIFI, NETWORK_2G/3G/4G for mobile
     * data, NETWORK_UNKNOWN for anything else.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        // Only the listed 2G and 4G subtypes and NETWORK_TYPE_UNKNOWN are matched by name; any
        // other mobile subtype falls to NETWORK_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_UNKNOWN;
            default:
                return NETWORK_3G;
        }
    }
}
