/*
 * Reads screen and system bar sizes in pixels for a context. Width and height come from its
 * display metrics, the status and navigation bar heights come from the platform's own dimension
 * resources looked up by name, and the action bar height comes from the theme.
 */
package com.bralefen.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /**
     * The theme's action bar height in pixels (0 when the theme has none set).
     */
    public static int getActionBarHeight(Context context) {
        // Resolves actionBarSize against the context's theme; index 0 is that single attribute.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    private static int getSystemDimen(Context context, String name) {
        // getIdentifier returns 0 when the platform has no such resource, so the height falls back
        // to 0 rather than failing.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
