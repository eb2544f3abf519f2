/*
 * Stores the application context and the running process's name in static fields during onCreate,
 * so both are null until the application has been created. The name is found by matching this
 * process's pid against the activity manager's list of running processes.
 */
package com.bralefen.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.qihoo.application.QihooApplication;

/**
 * Holds the application context for static callers and the name of the running process, which
 * the preference stores compare with the package name.
 */
public class BaseApplication extends QihooApplication {
    private static Context sContext;
    public static String processName;
    public static boolean showVideoLowActivity;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        processName = getCurrentProcessName(this);
    }

    private static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the activity manager or its list is missing or no entry has this pid; the
        // application's default process name is used instead.
        return context.getApplicationInfo().processName;
    }
}
