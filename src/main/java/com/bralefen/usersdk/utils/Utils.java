package com.bralefen.usersdk.utils;

import android.os.Build;

import com.bralefen.usersdk.env.AppEnv;

/**
 * Helpers of the user SDK's network layer.
 */
public class Utils {
    /**
     * "<package>/<version> Android/<release>", sent with every user SDK request.
     */
    public static String getUserAgent() {
        return AppEnv.getPackageName() + "/" + AppEnv.getVersionName() + " Android/" + Build.VERSION.RELEASE;
    }
}
