/*
 * Tells whether the maker reported by the build is Huawei, ignoring case.
 */
package com.bralefen.utils;

import android.os.Build;

public class DeviceUtils {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
