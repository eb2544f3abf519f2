/*
 * Callbacks a download task fires when its status, downloaded size or speed changes.
 */
package com.qihoo.download;

public interface IDownloadTaskListener {
    void onTaskStatusChanged(AbsDownloadTask task);

    void onTaskDownloadSizeChanged(AbsDownloadTask task);

    void onTaskSpeedSizeChanged(AbsDownloadTask task);
}
