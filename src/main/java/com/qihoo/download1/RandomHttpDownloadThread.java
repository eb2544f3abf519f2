/*
 * A download worker that writes the HTTP body into a shared file at a set offset through
 * RandomAccessFile, so several workers can fill different ranges of one file. It counts its own
 * written bytes so the reported position is the range start plus that count.
 */
package com.qihoo.download1;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RandomHttpDownloadThread extends HttpDownloadThread {

    private static final String TAG = "RandomHttpDownloadThread";

    private long mDownloadSize; //已下载当前分块长度

    public RandomHttpDownloadThread(String downloadUrl, String savePath,
            int maxRetryTime) {
        super(downloadUrl, savePath, maxRetryTime);
    }

    /**
     * Example: a range starting at 30 MB with 2 MB written reports 32 MB.
     */
    @Override
    long getDownloadedPosition() {
        return mFileStart + mDownloadSize;
    }

    @Override
    protected boolean downloadFile() throws Exception {
        InputStream inputStream = null;
        RandomAccessFile outStream = null;
        boolean isFinished = false;
        try {
            Log.i(TAG, "downloadFile() seek: " + mFileOffset + ", mFileStart: "
                    + mFileStart + ", mFileEnd: " + mFileEnd + ", mDownloadSize: " + mDownloadSize + ", mIsStop: " + mIsStop + ", id: " + mId
                    + ", mSavePath: " + mSavePath);
            inputStream = mHttpConn.getInputStream();

            // Mode rwd writes each content update to storage synchronously; seeking to mFileOffset
            // first places this worker's bytes at its own position in the shared file.
            outStream = new RandomAccessFile(mSavePath, "rwd");
            outStream.seek(mFileOffset);

            byte[] buffer = new byte[10240];
            int size = 0;
            // Stop is checked before each read and again after it, so a chunk read after stop is
            // neither written nor counted.
            while (!mIsStop && (size = inputStream.read(buffer)) != -1) {
                if (!mIsStop) {
                    outStream.write(buffer, 0, size);

                    onSizeChanged(size);
                    mDownloadSize += size;
                }
            }

            Log.i(TAG, "thread: " + this + ", mIsStop: " + mIsStop);

            // A loop that ended because of stop returns false, so only a stream read to its end
            // counts as finished.
            if (!mIsStop) {
                isFinished = true;
            }

        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                if (inputStream != null)
                    inputStream.close();
                if (mHttpConn != null) {
                    mHttpConn.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "download thread close output error!");
            }
        }
        return isFinished;
    }
}
