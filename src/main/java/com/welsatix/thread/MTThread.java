/*
 * Repeatedly runs a list of Runnables on one worker thread until told to stop. begin() starts the
 * thread and waits until run() sets m_RunState to 4. Each pass of run() calls the non-null tasks
 * in list order, reapplies m_Priority and sleeps 1 ms. end() sets the quit flag, interrupts and
 * joins, so it returns after run() exits.
 */
package com.welsatix.thread;

import com.welsatix.utils.MTLog;

import java.util.ArrayList;
import java.util.List;

public class MTThread extends Thread {
    private static final String TAG = "MTThread";
    int m_Priority = 0;
    /**
     * Holds Integer.MIN_VALUE until run() stores the worker's thread id.
     */
    int m_Tid = Integer.MIN_VALUE;
    /**
     * Volatile so begin(), polling on the caller's thread, sees run() set 4; end() sets 6.
     */
    private volatile int m_RunState = 0;
    private volatile boolean mIsQuit = false;
    private List<Runnable> m_RunTaskList = null;

    public MTThread() {
        m_RunTaskList = new ArrayList<Runnable>();
    }

    public MTThread(int priority) {
        m_Priority = priority;
        m_RunTaskList = new ArrayList<Runnable>();
    }

    public int addTask(Runnable r) {
        int ret = 0;
        if (r == null) {
            ret = -19;
        } else {
            m_RunTaskList.add(r);
        }
        return ret;
    }

    public int begin() {
        int ret = 0;
        int ReapetNum = 0;
        m_RunState = 3;
        start();
        try {
            // Gives up after 501 one-millisecond waits and returns -131073; the thread stays
            // started.
            while (4 != m_RunState) {
                Thread.sleep(1);
                ReapetNum++;
                if (ReapetNum > 500) {
                    ret = -131073;
                    MTLog.e(TAG, "wait running OverTime");
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ret = -131074;
        }
        return ret;
    }

    public int end() {
        int ret = 0;
        try {
            m_RunState = 6;
            mIsQuit = true;
            // The interrupt ends a pending 1 ms sleep in run(), so join need not wait out that
            // sleep.
            this.interrupt();
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            ret = -131075;
        }
        return ret;
    }

    public void run() {
        int sleep = 1;
        m_RunState = 4;
        m_Tid = android.os.Process.myTid();
        while (!mIsQuit) {
            for (int i = 0; i < m_RunTaskList.size(); i++) {
                if (mIsQuit) {
                    break;
                }
                Runnable r = m_RunTaskList.get(i);
                if (r != null) {
                    r.run();
                }
            }
            android.os.Process.setThreadPriority(m_Priority);
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                MTLog.e(TAG, "run error");
                e.printStackTrace();
                break;
            }
        }
    }

    public void release() {
        // Skips end() if it already ran, then drops the task list.
        if (6 != m_RunState) {
            end();
        }
        if (m_RunTaskList != null) {
            m_RunTaskList.clear();
            m_RunTaskList = null;
        }
    }

    public int getThreadId() {
        return m_Tid;
    }
}
