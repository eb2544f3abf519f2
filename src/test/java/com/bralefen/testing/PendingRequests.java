package com.bralefen.testing;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for the app's requests still running on the AsyncTask pool and runs their answers, so
 * that they reach the test that sent them and not the main looper of the next test.
 */
public class PendingRequests {

    public static void settle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        MainLooper.until(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
