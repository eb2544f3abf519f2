package com.bralefen.network.Request;

import com.bralefen.network.HttpListener;

import java.io.File;

/**
 * A download listener that also gets the finished file on the download's own thread, before
 * onResponse runs on the main thread.
 */
public interface FileRequestListener extends HttpListener<File> {
    void onAsyncResponse(File file);
}
