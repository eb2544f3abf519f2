/*
 * Sends a request to HttpConstant.Other.PostIP with a "scene" GET parameter. It runs on each
 * broadcast received, or when postIp is called directly with a scene such as POST_IP_LAUNCH. A
 * static timestamp throttles sends across all callers to at most one per POST_IP_INTERVAL
 * milliseconds, and only while a network is active.
 */
package com.bralefen.usersdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.usersdk.network.Request.ModelRequest;

public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG="NetworkReceiver";
    public static final String POST_IP_LAUNCH = "launch";
    public static final String POST_IP_CONNECTIVITY_CHANGE = "connectivity_change";
    /**
     * 120000 ms, i.e. two minutes.
     */
    public static final int POST_IP_INTERVAL = 120000;
    /**
     * Static, so the throttle is shared by every receiver instance and by direct callers; it
     * starts at 0, so the first eligible call is sent.
     */
    private static long lastPostIp;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, such as one from the connectivity lookup, is swallowed so the broadcast
        // never crashes.
        try {
            postIp(context,POST_IP_CONNECTIVITY_CHANGE);
        } catch (Exception e) {
        }
    }

    public static void postIp(Context context, String postScence) {
        long current = System.currentTimeMillis();
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // For example, with the last send at t, a call at t+60000 is skipped and one at t+120001
        // is sent. Without an active network nothing is sent and the timestamp is not updated.
        if (current - lastPostIp > POST_IP_INTERVAL && ni != null) {
            lastPostIp = current;
            ModelRequest modelRequest = new ModelRequest<>(HttpConstant.Other.PostIP,null);
            modelRequest.addGetParameter("scene", postScence);
            HttpClient.addRequest(modelRequest);
        }
    }
}
