package com.bralefen.camera.listener;

import com.bralefen.network.HttpListener;

/**
 * A download listener that is also told the progress (on the download's thread).
 */
public interface HttpDownloadListener<T> extends HttpListener<T> {
    void onProgressChanged(long progress, long total);
}
