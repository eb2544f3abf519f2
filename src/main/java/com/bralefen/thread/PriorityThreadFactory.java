/*
 * Builds threads that set their own Android thread priority when run starts and only then run the
 * given Runnable. A factory instance gives each thread a name with a counter and applies its
 * stored priority unchanged. The static helpers name the thread from the given name alone and
 * clamp the priority into Android's foreground-to-lowest range first.
 */
package com.bralefen.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
	
	/**
	 * Uses Android's priority scale, on which higher numbers mean lower scheduling priority.
	 */
	public static final int THREAD_PRIORITY_DEFAULT = 10;
	
	/**
	 * The counter starts at 0, so threads are named PriorityThreadFactory-name-0, then -1, and so
	 * on.
	 */
	private final AtomicInteger mNumber = new AtomicInteger();
    private final String mName;
    private int mPriority;

    public PriorityThreadFactory(String name) {
    	this.mName = name;
    	mPriority = THREAD_PRIORITY_DEFAULT;
    }
    
    public PriorityThreadFactory(String name, int priority) {
    	this.mName = name;
    	mPriority = priority;
    }

    public Thread newThread(Runnable r) {
        return new Thread(r, "PriorityThreadFactory-" + mName + "-" + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                // setThreadPriority acts on the calling thread, so it has to run inside the new
                // thread's run and not in the creator.
                android.os.Process.setThreadPriority(mPriority);
            	
                super.run();
            }
        };
    }
    
    public static Thread newThread(String name, Runnable runner) {
    	return newThread(name, THREAD_PRIORITY_DEFAULT, runner);
    }
    
    public static Thread newThread(String name, final int priority, Runnable runner) {
    	return new Thread(runner, "PriorityThreadFactory-" + name) {
            @Override
            public void run() { 
            	// clamp to the range [-2, 19]
            	int priorityNew = priority;
            	// Values outside the range are clamped, e.g. 25 becomes 19 and -8 becomes -2.
            	// Values inside the range pass through as they are.
            	if (priority > android.os.Process.THREAD_PRIORITY_LOWEST) {
            		priorityNew = android.os.Process.THREAD_PRIORITY_LOWEST;
            	} else if (priority < android.os.Process.THREAD_PRIORITY_FOREGROUND) {
            		priorityNew = android.os.Process.THREAD_PRIORITY_FOREGROUND;
            	}
            	
                android.os.Process.setThreadPriority(priorityNew);
                super.run();
            }
        };
    }
}
