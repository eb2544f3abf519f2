/*
 * Reads the display's pixel size from a context's resources, and sorts its shorter side into a
 * resolution level using the application context.
 */
package com.qihoo.utils;

import android.content.Context;

import com.qihoo.application.QihooApplication;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen's class for the servers: 1 below 720 px wide, 2 below 1080 px, 3 above.
     */
    public static int getResolutionLevel() {
        // The shorter side is used so the level is the same in portrait and landscape. For
        // example, 1080x2340 gives 1080, which is level 3.
        int width = Math.min(getScreenWidth(QihooApplication.getAppContext()),
                getScreenHeight(QihooApplication.getAppContext()));
        return width < 720 ? 1 : width < 1080 ? 2 : 3;
    }
}
