package com.bralefen.utils;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;

public class DiskUtils {

    /**
     * Where a photo is kept between taking it and saving it.
     */
    public static String getPhotoTempFile() {
        return GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "photo_temp.jpg";
    }
}
