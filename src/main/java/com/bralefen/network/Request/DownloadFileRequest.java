/*
 * Streams a successful response body into the file supplied by the subclass, reporting progress
 * along the way, then hands the file to the listener on the main thread. onResponse creates the
 * file and its parent directories if needed, wraps the body in a ProgressResponseBody and copies
 * it in 4 KB chunks. After every chunk it calls postDownloadProgress, which throttles to
 * whole-percent steps before calling onDownloadProgress and any HttpDownloadListener. Failures go
 * through onFailure with code 3 for network or read errors and code 6 for file problems.
 */
package com.bralefen.network.Request;

import android.accounts.NetworkErrorException;

import com.bralefen.camera.listener.HttpDownloadListener;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * 下载文件
 */
public abstract class DownloadFileRequest extends HttpRequest<File> implements ProgressResponseBody.ProgressResponseListener {

    /**
     * Last percentage reported. It lives in the instance and is never reset, so
     * postDownloadProgress fires again only once a higher percentage is reached.
     */
    private int percent = 0;

    public DownloadFileRequest(String url, HttpListener listener) {
        this(0, url, listener);

    }

    public DownloadFileRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    /**
     * 下载文件的file，子类必须实现，否则没法下载文件
     */
    public abstract File getFile();


    /**
     * 将响应内容写入getFile()返回的文件，完成后在主线程回调HttpListener
     */
    @Override
    public void onResponse(Response response) {
        // Without a listener the body is never read.
        if (mListener == null) {
            return;
        }
        if (response == null || !response.isSuccessful()) {
            onFailure(generateHttpError(new NetworkErrorException("error server return empty data"), "error server return empty data", 3));
        } else {
            InputStream in = null;
            OutputStream out = null;
            ProgressResponseBody progressBody = null;
            int progress = 0;
            try {
                final File file = getFile();
                if (file != null) {
                    if (!file.exists()) {
                        final File parent = file.getParentFile();
                        // If the directories cannot be made, the file is not created here;
                        // FileOutputStream below then throws FileNotFoundException, which reports
                        // code 6.
                        if (parent.exists() || parent.mkdirs()) {
                            file.createNewFile();
                        }
                    }
                } else {
                    //没有文件，直接回调失败，无法继续
                    onFailure(generateHttpError(new IOException("error file create failed"), "error file create failed", 6));
                    return;
                }
                //转换成progress后赋值
                progressBody = new ProgressResponseBody(response.body(), this);
                in = progressBody.byteStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 4];
                int c;
                while ((c = in.read(buffer)) != -1) {
                    out.write(buffer, 0, c);
                    // progress counts bytes actually written by this loop, not
                    // ProgressResponseBody's own callback, which onResponseProgress ignores.
                    progress += c;
                    postDownloadProgress(progress, progressBody.contentLength(), false);
                }
                out.flush();
                postDownloadProgress(progress, progressBody.contentLength(), true);
                // A FileRequestListener receives the file synchronously on the thread running
                // onResponse, before the main-thread onResponse is posted, so it can do slow work
                // with it.
                if (mListener instanceof FileRequestListener) {
                    ((FileRequestListener) mListener).onAsyncResponse(file);
                }
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onResponse(file);
                    }
                });

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                onFailure(generateHttpError(e, e.getMessage(), 6));
            } catch (IOException e) {
                e.printStackTrace();
                onFailure(generateHttpError(e, e.getMessage(), 3));
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private HttpError generateHttpError(Throwable throwable, String errorMsg, int error) {
        HttpError err = new HttpError(errorMsg, error);
        err.setCause(throwable);
        return err;
    }

    /**
     * 重写这个方法来可以处理自己的ui和请求逻辑，千万注意这个方法不要处理耗时任务
     *
     * @param progress     当前已经下载的进度
     * @param contentLength 要下载的资源的总大小
     * @param done         是否下载完成，这个完成是指将网络done流copy完成。如果连接有问题，这个回调可能不会被执行，所以千万不要用这个来判断下载问题。
     */
    public abstract void onDownloadProgress(long progress, long contentLength, boolean done);

    @Override
    public final void onResponseProgress(long progress, long contentLength, boolean done) {
    }

    /**
     * 内部将progress转换成0-100的数值来回调，精确到1%回调一次
     */
    public final void postDownloadProgress(long progress, long contentLength, boolean done) {
        // Example: 4096 of 200000 bytes gives 409600 / 200000 = 2 percent, which is reported
        // because it exceeds the stored 0. An unknown or zero length yields 0, so only the final
        // done call gets through.
        int newPercent = contentLength > 0 ? (int) (100 * progress / contentLength) : 0;
        if (done || newPercent > percent) {
            percent = newPercent;
            onDownloadProgress(progress, contentLength, done);
            if (mListener != null && mListener instanceof HttpDownloadListener) {
                ((HttpDownloadListener) mListener).onProgressChanged(progress, contentLength);
            }
        }
    }

}
