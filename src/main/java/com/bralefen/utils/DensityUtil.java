/*
 * Converts dp to whole pixels by the app's display density, rounding half up: 10 dp at density
 * 2.75 gives 28.
 */
package com.bralefen.utils;

import com.bralefen.base.BaseApplication;

public class DensityUtil {

    public static int dip2px(float dp) {
        float density = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
