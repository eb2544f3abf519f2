/*
 * Runs Task objects on one of two fixed thread pools and can post start and completion callbacks
 * to the main thread. submit defaults to the IO pool. The pools are created on first use through a
 * holder class. shutdown stops both pools, after which the submit methods quietly drop tasks.
 */
package com.bralefen.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobWorker {

    /**
     * Example: with 4 processors, the CPU pool gets 5 threads and the IO pool gets 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    public static <T> void submit(Task<T> task) {
        submit_IO(task);
    }

    /**
     * IO job
     */
    public static <T> void submit_IO(Task<T> task) {
        // A task submitted after shutdown is dropped without running, and none of its callbacks
        // are called.
        if (!ExecutorHolder.EXECUTOR_IO.isShutdown()) {
            ExecutorHolder.EXECUTOR_IO.submit(task);
        }
    }

    /**
     * CPU job
     */
    public static <T> void submit_CPU(Task<T> task) {
        if (!ExecutorHolder.EXECUTOR_CPU.isShutdown()) {
            ExecutorHolder.EXECUTOR_CPU.submit(task);
        }
    }

    public static void shutdown() {

        ExecutorHolder.EXECUTOR_IO.shutdown();
        ExecutorHolder.EXECUTOR_CPU.shutdown();

    }

    /**
     * The JVM initialises this nested class only on its first access, so the pools and the
     * main-looper Handler are created lazily and only once.
     */
    private static class ExecutorHolder {
        static ExecutorService EXECUTOR_IO = Executors.newFixedThreadPool(MAXIMUM_POOL_SIZE);
        static ExecutorService EXECUTOR_CPU = Executors.newFixedThreadPool(CORE_POOL_SIZE);
        static Handler HANDLER = new Handler(Looper.getMainLooper());
    }

    public static abstract class Task<T> implements Runnable {

        /**
         * When false, only doInBackground runs and nothing is posted to the main thread.
         */
        private boolean needCallback = true;

        public Task(boolean needCallback) {
            this.needCallback = needCallback;
        }

        protected Task() {
            this(true);
        }

        @UiThread
        public void onStart() {
        }

        @WorkerThread
        public abstract T doInBackground();

        @UiThread
        public void onComplete(T result) {
        }

        @Override
        public final void run() {
            // onStart is posted without waiting for it, so it may run while doInBackground is
            // already working; both posts go to the same main queue, so onStart still runs before
            // onComplete.
            if (needCallback) {
                ExecutorHolder.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onStart();
                    }
                });
            }

            final T r;
            T t = null;

            // If doInBackground throws, the trace is printed and onComplete receives null.
            try {
                r = doInBackground();
                t = r;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (needCallback) {
                // The anonymous Runnable needs an effectively final copy of the result.
                final T callbackResult = t;
                ExecutorHolder.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onComplete(callbackResult);
                    }
                });
            }
        }
    }

}
