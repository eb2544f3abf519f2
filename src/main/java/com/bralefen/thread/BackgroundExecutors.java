package com.bralefen.thread;

import android.os.Handler;

import com.qihoo.manager.HandlerThreadManager;

/**
 * The app's background thread, as a Handler that runs posted work in order.
 */
public class BackgroundExecutors {

    public static Handler getGlobalExecutor() {
        return HandlerThreadManager.getInstance().getDefaultThreadHandler();
    }
}
