/*
 * Helpers for checking for a non-empty string and for getting the application context from
 * BaseApplication.
 */
package com.welsatix.utils;

import android.content.Context;

import com.bralefen.base.BaseApplication;

public class MTUtils {
    public static boolean isValidString(String str) {
        return str != null && str.length() > 0;
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
