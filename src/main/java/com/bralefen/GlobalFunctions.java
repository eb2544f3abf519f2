package com.bralefen;

import android.content.Context;

import com.bralefen.base.BaseApplication;

import java.io.File;

public class GlobalFunctions {

    /**
     * The app's working folder, ending in a separator: the external files folder when there is
     * one, else the internal one.
     */
    public static String GetAppDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Free space of the app's working folder, in MB.
     */
    public static long GetAppDirFreeSize(Context context) {
        return new File(GetAppDir(context)).getUsableSpace() / (1024 * 1024);
    }

    public static boolean MakeDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    /**
     * The folder OneApp copies the default dark-corner image into.
     */
    public static String getDefaultDarkCornerPath() {
        return GetAppDir(BaseApplication.getContext()) + "darkConerAll" + File.separator
                + "darkCornerDefault" + File.separator;
    }
}
