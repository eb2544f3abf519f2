/*
 * Both safeCheck overloads take a condition and an optional message but have empty bodies;
 * getThreadInfo formats the process id, thread id and thread name into one string.
 */
package com.bralefen.utils;

import com.bralefen.thread.ThreadUtils;

public class SafeCheck {
    public static void safeCheck(boolean value) {
    }

    public static void safeCheck(boolean value, String log) {
    }

    private static String getThreadInfo() {
        StringBuilder p = new StringBuilder("pid:");
        p.append(android.os.Process.myPid());
        p.append("");
        p.append(ThreadUtils.getCurThreadId());
        p.append(",tName:");
        p.append(ThreadUtils.getCurThreadName());
        return p.toString();
    }
}
