package com.bralefen.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.Settings;

import com.bralefen.base.BaseApplication;

public class Utils {
    private static final String APP_KEY = "bralefen_video";

    /**
     * The device's id (Android ID), "" when there is none.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * MD5 of the text with the app's key appended.
     */
    public static String md5Appkey(String text) {
        return com.bralefen.video.utils.Utils.MD5Encode(text + APP_KEY);
    }

    /**
     * Has the media scanner add a saved photo or video to the album.
     */
    public static void insertMediaToPhotoAlbum(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
