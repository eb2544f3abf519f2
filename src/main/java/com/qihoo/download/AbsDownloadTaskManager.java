/*
 * Base for a component that owns download tasks and relays their events to any number of manager
 * listeners. Task creation and bulk operations are left to subclasses, while the helpers here
 * change one task's status with a null check. The listener list is guarded by its own monitor for
 * adds, removes and snapshots. Each notify method copies the list under that lock and then calls
 * the listeners outside it.
 */
package com.qihoo.download;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDownloadTaskManager implements IDownloadTaskListener {
    /**
     * Kept free of duplicates, with listeners compared through equals by contains and indexOf.
     */
    protected List<IDownloadManagerListener> mManagerListenerList = new ArrayList<IDownloadManagerListener>();
    protected int mDownloadCount;
    
    protected abstract int getDownloadingTaskCount();

    protected abstract void stopAllTask();
    
    protected abstract void startAllTask();

    protected abstract void deleteAllDownloadingTask();
    
    protected abstract void deleteAllDownloadedTask();
    
    protected abstract int getDownloadedTaskCount();
    
    public abstract AbsDownloadTask createTask();

    public abstract AbsDownloadTask createTask(Object obj);
    
    protected void startTask(AbsDownloadTask task) {
        if (task != null) {
            task.startDownload();
        }
    }
    
    protected void stopTask(AbsDownloadTask task) {
        if (task != null) {
            task.stopDownload();
        }
    }
    
    /**
     * A task in the waiting status keeps that status instead of being marked deleted.
     */
    protected void deleteTask(AbsDownloadTask task) {
        if (task != null) {
            if (!task.isDownloadWaitting()) {
                task.deleteDownload();
            }
        }
    }

    public void addDownloadManagerListener(IDownloadManagerListener downloadListener) {
        if (mManagerListenerList != null) {
            synchronized (mManagerListenerList) {
                // Adding the same listener twice has no effect.
                if (!mManagerListenerList.contains(downloadListener)) {
                    mManagerListenerList.add(downloadListener);
                }
            }
        }
    }

    public void deleteDownloadManagerListener(IDownloadManagerListener downloadListener) {
        if (mManagerListenerList != null) {
            synchronized (mManagerListenerList) {
                // Removes by the index found with equals; a listener that was never added is
                // ignored.
                int index = mManagerListenerList.indexOf(downloadListener);
                if (index > -1) {
                    mManagerListenerList.remove(index);
                }
            }
        }
    }
    
    protected void notifyStatusChanged(AbsDownloadTask task) {
        if (mManagerListenerList != null) {
            // Works on a snapshot, so a listener added during the loop is first called on the next
            // notification, and one removed during it still gets this call.
            IDownloadManagerListener[] arrays = toArray();
            if (arrays != null) {
                for (IDownloadManagerListener listener : arrays) {
                    listener.onDownloadStatusChanged(task);
                }
            }
        }
    }
    
    protected void notifyDownloadSizeChanged(AbsDownloadTask task) {
        if (mManagerListenerList != null) {
            IDownloadManagerListener[] arrays = toArray();
            if (arrays != null) {
                for (IDownloadManagerListener listener : arrays) {
                    listener.onDownloadSizeChanged(task);
                }
            }
        }
    }
    
    protected void notifySpeedSizeChanged(AbsDownloadTask task) {
        if (mManagerListenerList != null) {
            IDownloadManagerListener[] arrays = toArray();
            if (arrays != null) {
                for (IDownloadManagerListener listener : arrays) {
                    listener.onSpeedSizeChanged(task);
                }
            }
        }
    }
    
    /**
     * Copies under the lock so that callers iterate without holding the monitor while listener
     * code runs.
     */
    private IDownloadManagerListener[] toArray() {
        IDownloadManagerListener[] arrays = null;
        if (mManagerListenerList != null) {
            synchronized (mManagerListenerList) {
                int size = mManagerListenerList.size();
                arrays = new IDownloadManagerListener[size];
                mManagerListenerList.toArray(arrays);
            }
        }
        
        return arrays;
    }

    public interface IDownloadManagerListener {
        void onDownloadStatusChanged(AbsDownloadTask task);
        void onDownloadSizeChanged(AbsDownloadTask task);
        void onSpeedSizeChanged(AbsDownloadTask task);
    }
}
