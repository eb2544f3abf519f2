/*
 * Base thread for fetching one URL into a save path. start() runs startDownload on the new thread,
 * and subclasses report results through the protected on-methods, which forward to the registered
 * listener. Events are dropped while no listener is set, so a listener set after start misses
 * earlier events. AbsDownloadTask implements the listener interface to receive these events.
 */
package com.qihoo.download;

public abstract class AbsDownloadThread extends Thread {
    /**
     * Error-code value meaning no error.
     */
    protected static final int NO_ERROR = -1;
    
    protected String mDownloadUrl;
    protected String mSavePath;
    protected String mCacheDir;
    protected HttpDownloadThread.HttpRangeInfo mRangeInfo;
    protected IDownloadThreadListener mThreadListener;
    protected int mId;
    /**
     * Sent with onThreadFail, so it has to hold the failure's code before onDownloadError is
     * called.
     */
    protected int mErrorCode;
    
    public AbsDownloadThread(String downloadUrl, String savePath) {
        mDownloadUrl = downloadUrl;
        mSavePath = savePath;
    }
    
    protected abstract void startDownload();
    public abstract void stopDownload();
    
    public void setDownloadThreadListener(IDownloadThreadListener downloadListener) {
        mThreadListener = downloadListener;
    }
    
    @Override
    public void run() {
        // Thread.run only runs a Runnable target, and these constructors pass none, so the work
        // here is done by startDownload.
        super.run();
        startDownload();
    }
    
    protected void onDownloadError() {
        if (mThreadListener != null) {
            mThreadListener.onThreadFail(this, mErrorCode);
        }
    }
    
    protected void onDownloadSuccess() {
        if (mThreadListener != null) {
            mThreadListener.onThreadSucess(this);
        }
    }
    
    /**
     * Forwards the response details to the listener's onResponseReturned.
     */
    protected void onLengthReturned(ResponseInfo rspInfo) {
        if (mThreadListener != null) {
            mThreadListener.onResponseReturned(this, rspInfo);
        }
    }
    
    protected void onSizeChanged(long downFileSize) {
        if (mThreadListener != null) {
            mThreadListener.onDownloadSizeChanged(this, downFileSize);
        }
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
    
    public void setCacheDir(String cacheDir) {
        mCacheDir = cacheDir;
    }
    
    public void setHttpRangeInfo(HttpDownloadThread.HttpRangeInfo rangeInfo) {
        mRangeInfo = rangeInfo;
    }
    
    public interface IDownloadThreadListener {
        void onThreadFail(AbsDownloadThread downloadThread, int errorCode);
        void onThreadSucess(AbsDownloadThread downloadThread);
        void onResponseReturned(AbsDownloadThread downloadThread, ResponseInfo rspInfo);
        void onDownloadSizeChanged(AbsDownloadThread downloadThread, long downloadFileSize);
    }
}
