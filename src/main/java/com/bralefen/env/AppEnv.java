/*
 * Reads the package name from BaseApplication's context, and the version name and code from
 * PackageManager for that package. A failed lookup gives "" and 0 instead of throwing.
 */
package com.bralefen.env;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bralefen.base.BaseApplication;

/**
 * The running app's package name and version.
 */
public class AppEnv {

    public static String getPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks the package up again on every call, with no caching. Flag 0 asks for no extra data,
     * and any exception is printed and turned into null.
     */
    private static PackageInfo getPackageInfo() {
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
