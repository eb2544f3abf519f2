package com.torlato.dnscache.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class DnsUtils {
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True for an answer that is a web page rather than the API's data: what a resolver that
     * sends unknown or blocked names to its own page gives.
     */
    public static boolean isDnsError(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        String start = body.trim().toLowerCase();
        return start.startsWith("<!doctype html") || start.startsWith("<html");
    }
}
