package com.bralefen.usersdk.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bralefen.base.BaseApplication;

/**
 * The app's identity as the user SDK reports it: package, version name and channel. Read from the
 * application context; before the application exists (e.g. in static initialisers) each value is
 * "" and nothing is cached, so a later call reads the real one.
 */
public class AppEnv {
    private static String sVersionName;
    private static String sChannel;

    public static String getPackageName() {
        Context context = BaseApplication.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName() {
        Context context = BaseApplication.getContext();
        if (sVersionName == null && context != null) {
            try {
                sVersionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sVersionName == null ? "" : sVersionName;
    }

    /**
     * The UMENG_CHANNEL meta-data of the application, "" when it has none.
     */
    public static String getChannel() {
        Context context = BaseApplication.getContext();
        if (sChannel == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
                sChannel = channel == null ? "" : String.valueOf(channel);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sChannel == null ? "" : sChannel;
    }
}
