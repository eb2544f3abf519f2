/*
 * Holds the shared state of one download task: a numeric status, progress counters, URLs and
 * paths, and the listener told about changes. The start, stop, delete, wait and terminal methods
 * only record a status code, and the is-methods compare against the same codes. Both sets must
 * agree on 10 waiting, 20 downloading, 30 stopped, 50 failed, 60 downloaded, 70 deleted and 80
 * terminal. As a thread listener, the class turns size, failure and success callbacks from
 * download threads into task-level notifications. Response handling and the choice of the next URL
 * index are left to subclasses.
 */
package com.qihoo.download;

import java.util.List;

public abstract class AbsDownloadTask implements AbsDownloadThread.IDownloadThreadListener {
    /**
     * New tasks start in the waiting status, 10.
     */
    protected int mDownloadStatus = 10;
    protected int mDownloadErrorCode = 6;

    protected INetworkControll mNetworkControll;
    
    protected List<String> mDownloadUrls;
    protected int mDownloadUrlCount;
    protected String mDownloadUrl;
    protected String mSavePath;
    protected String mCacheDir;
    protected int mDownloadSpeed;
    protected long mDownloadSize;
    protected long mTotalSize;
    
    /**
     * Optional; each notify method checks it for null before calling.
     */
    protected IDownloadTaskListener mDownloadListener;
    
    public void setTaskListener(IDownloadTaskListener downloadListener) {
        mDownloadListener = downloadListener;
    }
    
    /**
     * Each of these status methods only sets the field; none of them starts or stops a download
     * thread itself.
     */
    public void waittingDownload() {
        setDownloadStatus(10);
    }
    
    public void startDownload() {
        setDownloadStatus(20);
    }
    
    public void stopDownload() {
        setDownloadStatus(30);
    }
    
    public void deleteDownload() {
        setDownloadStatus(70);
    }
    
    public void terminalDownload() {
        setDownloadStatus(80);
    }
    
    public int getDownloadStatus() {
        return mDownloadStatus;
    }
    
    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public boolean isDownloading() {
        return getDownloadStatus() == 20;
    }

    public boolean isDownloadWaitting() {
        return getDownloadStatus() == 10;
    }
    
    /**
     * The failed (50) and downloaded (60) codes are set by no method in this class; they can only
     * arrive through setDownloadStatus.
     */
    public boolean isDownloaded() {
        return getDownloadStatus() == 60;
    }
    
    public boolean isDownloadFailed() {
        return getDownloadStatus() == 50;
    }
    
    public boolean isDownloadTerminal() {
        return getDownloadStatus() == 80;
    }
    
    public boolean isDownloadStoped() {
        return getDownloadStatus() == 30;
    }
    
    public boolean isDownloadDeleted() {
        return getDownloadStatus() == 70;
    }
    
    
    public void setNetworkControll(INetworkControll controll) {
        mNetworkControll = controll;
    }
    
    public String getSavePath() {
        return mSavePath;
    }
    
    public long getTotalSize() {
        return mTotalSize;
    }
    
    public long getDownloadSize() {
        return mDownloadSize;
    }
    
    public int getDownloadSpeed() {
        return mDownloadSpeed;
    }
    
    public int getDownloadErrorCode() {
        return mDownloadErrorCode;
    }

    public void setCacheDir(String cacheDir) {
        mCacheDir = cacheDir;
    }
    
    @Override
    public void onDownloadSizeChanged(AbsDownloadThread downloadThread, long downloadSize) {
        notifyTaskSizeChanged();
    }

    /**
     * Neither failure nor success changes mDownloadStatus here, so listeners see whatever status
     * was set beforehand.
     */
    @Override
    public void onThreadFail(AbsDownloadThread downloadThread, int errorCode) {
        notifyTaskStatusChanged();
    }

    @Override
    public void onThreadSucess(AbsDownloadThread downloadThread) {
        notifyTaskStatusChanged();
    }
    
    protected void notifyTaskStatusChanged() {
        if (mDownloadListener != null) {
            mDownloadListener.onTaskStatusChanged(this);
        }
    }
    
    protected void notifyTaskSizeChanged() {
        if (mDownloadListener != null) {
            mDownloadListener.onTaskDownloadSizeChanged(this);
        }
    }
    
    protected void notifyTaskSpeedChaned() {
        if (mDownloadListener != null) {
            mDownloadListener.onTaskSpeedSizeChanged(this);
        }
    }
    
    @Override
    public abstract void onResponseReturned(AbsDownloadThread downloadThread, ResponseInfo rspInfo);
    public abstract int getNextDownloadIndex();
}
