/*
 * Creates unstarted threads that lower or raise their own priority before running the given task.
 */
package com.bralefen.usersdk.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

	private int mThreadPriority = Process.THREAD_PRIORITY_BACKGROUND;
	private final AtomicInteger mCount = new AtomicInteger(1);

	public PriorityThreadFactory() {
	}

	public PriorityThreadFactory(int threadPriority) {
		mThreadPriority = threadPriority;
	}

	@Override
	public Thread newThread(Runnable r) {
		// Names run PriorityThreadFactory#1, #2 and so on, from a counter shared across calls.
		return newThread(r, "PriorityThreadFactory#" + mCount.getAndIncrement());
	}

	public Thread newThread(final Runnable r, String threadName) {
		Runnable wrapperRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Process.setThreadPriority(int) acts on the calling thread, so it must run
					// inside the new thread; if it fails, the task still runs at the default
					// priority.
					Process.setThreadPriority(mThreadPriority);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				r.run();
			}
		};

		return new Thread(wrapperRunnable, threadName);
	}
}
