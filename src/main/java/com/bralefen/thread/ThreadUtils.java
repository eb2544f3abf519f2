/*
 * Thin helpers that post work to the main thread's Handler, now or after a delay, and report the
 * calling thread's id and name.
 */
package com.bralefen.thread;

import com.qihoo.manager.HandlerThreadManager;

public class ThreadUtils {

    public static void runOnUiThread(Runnable runnable) {
        HandlerThreadManager.getMainThreadHandler().post(runnable);
    }

    /**
     * The delay is a minimum; the runnable runs once the main looper reaches it.
     */
    public static void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        HandlerThreadManager.getMainThreadHandler().postDelayed(runnable, delayMillis);
    }

    public static long getCurThreadId() {
        return Thread.currentThread().getId();
    }

    public static String getCurThreadName() {
        return Thread.currentThread().getName();
    }
}
