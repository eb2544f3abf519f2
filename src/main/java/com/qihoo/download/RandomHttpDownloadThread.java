/*
 * Download worker that writes the response body into a shared file starting at mFileOffset, so
 * several workers can fill different parts of one file, counting the bytes it writes.
 */
package com.qihoo.download;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RandomHttpDownloadThread extends HttpDownloadThread {

	private static final String TAG = "RandomHttpDownloadThread";
	
	private long mDownloadSize;
	
	public RandomHttpDownloadThread(String url, String savePath, int maxRetryTimes) {
		super(url, savePath, maxRetryTimes);
	}
	
	@Override
	long getDownloadedPosition() {
		// A range start of -1 (no range) counts as 0; e.g. start 30 MiB with 10 KiB written gives
		// 30 MiB + 10 KiB.
		return Math.max(0, mRangeInfo.getRangeFrom()) + mDownloadSize;
	}
	
	@Override
	protected boolean downloadFile(InputStream inputStream) throws Exception {
		byte buffer[] = new byte[10 * 1024];
		RandomAccessFile randomAccessFile = null;
		int len = -1;
		boolean finish = false;
		try {
			Log.i(TAG, "downloadFile() seek: " + mFileOffset + ", mFileStart: " + mRangeInfo.getRangeFrom() + ", mFileEnd: " + mRangeInfo.getRangeEnd() +
					", mDownloadSize: " + mDownloadSize + ", mIsStop: " + mIsStop + ", id: " + mId + ", mSavePath: " + mSavePath);
			// Mode rwd writes content synchronously to the device; the file is opened per call and
			// closed in finally along with the connection.
			randomAccessFile = new RandomAccessFile(mSavePath, "rwd");
			randomAccessFile.seek(mFileOffset);
			while (!mIsStop && (len = inputStream.read(buffer)) != -1) {
				// The flag can change during a blocking read, so a chunk read after a stop is not
				// written.
				if (mIsStop) {
					break;
				}
				randomAccessFile.write(buffer, 0, len);
				onSizeChanged(len);
				mDownloadSize += len;
			}
			Log.i(TAG, "thread: " + this + ", mIsStop: " + mIsStop);
			// True only when the stream ended without a stop.
			finish = !mIsStop;
		} finally {
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				if (mHttpConn != null) {
					mHttpConn.disconnect();
				}
			} catch (IOException e) {
				Log.e(TAG, "download thread close output error!");
			}
		}
		
		return finish;
	}

}
