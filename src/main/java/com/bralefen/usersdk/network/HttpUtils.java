/*
 * Builds the query text that tags each user SDK request with the app's version and channel from
 * AppEnv, the API level and a network code from getNetWorkType. nt is 0 while no application
 * context exists yet.
 */
package com.bralefen.usersdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bralefen.base.BaseApplication;
import com.bralefen.usersdk.env.AppEnv;

public class HttpUtils {
    /**
     * The query every user SDK request carries: app version, channel, Android API level and
     * network type.
     */
    public static String getExtra() {
        Context context = BaseApplication.getContext();
        // Uri.encode escapes the values, so a channel such as "a b&c" goes out as "a%20b%26c" and
        // cannot split the query. The text starts with "ver=" and has no leading "?" or "&".
        return "ver=" + Uri.encode(AppEnv.getVersionName())
                + "&ch=" + Uri.encode(AppEnv.getChannel())
                + "&os=android&sdk=" + Build.VERSION.SDK_INT
                + "&nt=" + (context == null ? 0 : getNetWorkType(context));
    }

    /**
     * The active network: 0 none, 2 2G, 3 3G, 4 Wi-Fi, 5 4G, 1 any other.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network that is not connected
        // all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // Wi-Fi is tested first. Any type that is neither Wi-Fi nor mobile, such as Ethernet,
        // gives 1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 1;
            // Mobile subtypes not named above, such as UMTS or HSPA, count as 3G.
            default:
                return 3;
        }
    }
}
