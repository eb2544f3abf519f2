/*
 * Thin wrappers over AppInfo for the app's token, version code and manifest channel.
 */
package com.qihoo.utils;

import android.content.Context;

import com.bralefen.video.utils.AppInfo;

public class AppInfoUtils {

    public static String getTokenM2(Context context) {
        return AppInfo.getTokenM2();
    }

    public static int getAppVersionCode(Context context) {
        return AppInfo.getAppVersionCode();
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest, "" when there is none.
     */
    public static String getAppChannel(Context context) {
        Object channel = AppInfo.getAppMetaData(context, "UMENG_CHANNEL");
        // String.valueOf turns a non-text meta-data value, such as a number, into text.
        return channel == null ? "" : String.valueOf(channel);
    }
}
