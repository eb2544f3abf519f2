/*
 * Converts dp to pixels by the display density, rounding half up: 3 dp at 1.5 gives 5.
 */
package com.qihoo.utils;

import android.content.Context;

public class Utils {

    public static int convertDpToPixel(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
