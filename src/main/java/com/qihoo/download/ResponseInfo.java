/*
 * Holds what a download response reported: the body's content length, the full file size and
 * whether the body is a partial range. It also carries a downloaded size that package code sets
 * later for progress.
 */
package com.qihoo.download;

public class ResponseInfo {

    private long mContentLength;  //内容长度
    private long mTotalSize;    //下载文件总长度
    private boolean mIsPartial; //内容是否是续传断点而不是下载完整的文件
    /**
     * Stays 0 until setDownloadedSize is called, and toString leaves it out.
     */
    private long mDownloadedSize;

    public ResponseInfo(long len, long totalSize, boolean isPartial) {
        mContentLength = len;
        mTotalSize = totalSize;
        mIsPartial = isPartial;
    }

    public long getContetLength() {
        return mContentLength;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public boolean isPartial() {
        return mIsPartial;
    }

    void setIsPartial(boolean partial) {
        mIsPartial = partial;
    }

    /**
     * 获取需要统计下载进度的initial size
     */
    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    void setDownloadedSize(long size) {
        mDownloadedSize = size;
    }

    @Override
    public String toString() {
        return " mContentLength: " + mContentLength
                + ", mTotalSize: " + mTotalSize
                + ", mIsPartial: " + mIsPartial;
    }
}
