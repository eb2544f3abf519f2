/*
 * Checks that PriorityThreadFactory numbers its threads in creation order and that a thread it
 * makes runs at the factory's priority.
 */
package com.bralefen.usersdk.thread;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import com.bralefen.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PriorityThreadFactoryTest {
    @Test
    public void threadsRunAtTheFactorysPriorityUnderNumberedNames() throws Exception {
        final int[] priority = new int[1];
        PriorityThreadFactory factory = new PriorityThreadFactory(Process.THREAD_PRIORITY_LOWEST);
        // A first thread that is never started, so the next one gets number 2: the count moves on
        // with each newThread call.
        factory.newThread(new Runnable() {
            public void run() {
            }
        });
        Thread thread = factory.newThread(new Runnable() {
            public void run() {
                // Read from inside the running thread through its own tid, since Process
                // priorities belong to each thread.
                priority[0] = Process.getThreadPriority(Process.myTid());
            }
        });
        assertEquals("PriorityThreadFactory#2", thread.getName());
        thread.start();
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_LOWEST, priority[0]);
    }
}
