/*
 * Checks the app's thread helpers under Robolectric's main looper. UI posts made from a worker
 * thread must run on the main thread, and a delayed one only after its delay. Work given to the
 * background executor and to JobWorker must run off the main thread, and JobWorker must hand its
 * result to onComplete.
 */
package com.bralefen.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bralefen.testing.MainLooper;
import com.bralefen.utils.JobWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadsTest {

    @Test
    public void uiWorkRunsOnTheMainThreadAndWaitsItsDelay() throws Exception {
        final Thread[] ranOn = new Thread[2];
        Thread worker = new Thread(new Runnable() {
            public void run() {
                ThreadHelper.runOnUiThread(new Runnable() {
                    public void run() {
                        ranOn[0] = Thread.currentThread();
                    }
                });
                ThreadUtils.runOnUiThreadDelay(new Runnable() {
                    public void run() {
                        ranOn[1] = Thread.currentThread();
                    }
                }, 500);
            }
        });
        worker.start();
        // join makes both posts happen before the looper is idled, so the checks below don't race
        // the worker.
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(Looper.getMainLooper().getThread(), ranOn[0]);
        // Idling runs only what is due now, so the 500 ms post has not run yet; advancing the
        // clock by exactly its delay makes it due.
        assertEquals(null, ranOn[1]);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(Looper.getMainLooper().getThread(), ranOn[1]);
    }

    @Test
    public void backgroundWorkRunsOffTheMainThread() throws Exception {
        final Thread[] ranOn = new Thread[1];
        BackgroundExecutors.getGlobalExecutor().post(new Runnable() {
            public void run() {
                ranOn[0] = Thread.currentThread();
            }
        });
        final String[] result = new String[2];
        JobWorker.submit(new JobWorker.Task<String>() {
            public String doInBackground() {
                result[0] = Thread.currentThread().getName();
                return "done";
            }

            public void onComplete(String value) {
                result[1] = value;
            }
        });
        // MainLooper.until runs the main looper between checks, which lets anything posted there
        // run, and fails after 10 s if either job has not reported.
        MainLooper.until(new Callable<Boolean>() {
            public Boolean call() {
                return ranOn[0] != null && result[1] != null;
            }
        });
        assertNotSame(Looper.getMainLooper().getThread(), ranOn[0]);
        // Compared by name, because doInBackground recorded only the thread's name.
        assertFalse(result[0].equals(Looper.getMainLooper().getThread().getName()));
        assertTrue("done".equals(result[1]));
    }
}
