package com.bralefen.utils;

import com.bralefen.base.BaseApplication;

/**
 * Screen size and dp conversion for the app's display.
 */
public class DisplayUtils {

    public static int getWidth() {
        return ScreenUtils.getScreenWidth(BaseApplication.getContext());
    }

    public static int getHeight() {
        return ScreenUtils.getScreenHeight(BaseApplication.getContext());
    }

    public static int dip2px(float dp) {
        return DensityUtil.dip2px(dp);
    }
}
