/*
 * Downloads a list of URLs into numbered part files next to a save path, using a fixed list of
 * worker slots in which an empty slot holds a NullDownloadThread placeholder. downloadFile builds
 * the save path, resets counters and slots, and then calls downloadNext. downloadNext fills each
 * empty slot with the first URL index whose part file is missing and that no slot is already
 * fetching. Worker callbacks rename finished ".tmp" files, free their slot, adjust the byte count
 * and call downloadNext again. Once no index is left and every slot is empty, the task finishes.
 * Slot changes synchronize on mThreadList.
 */
package com.qihoo.download;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.FileCacheUtils;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDownloadTask extends AbsDownloadTask implements CalcDownloadSpeed.ISpeedChangedListener {
	private static final String TAG = "BaseDownloadTask";
	protected static final int MAX_THREAD_COUNT = 1;
	/**
	 * When non-null, passed to each new worker as its request headers.
	 */
	protected HashMap<String, String> mHeader;
	/**
	 * Running byte total across all parts; initDownloadSize seeds it from disk, then the response
	 * and progress callbacks adjust it.
	 */
	protected long mHasDownloadSize;
	private final int MAX_RETRY_TIMES = 3;
	/**
	 * Time of the last size notification, which isRefresh uses to allow at most one every 200 ms.
	 */
	private long mLastRefreshTime;
	/**
	 * Number of slots in mThreadList, which is how many URLs download at the same time.
	 */
	private int mThreadCount = 1;
	/**
	 * Passed to each worker through setMaxDownloadThread; initBaseDownloadInfo overwrites it with
	 * suggestHttpThreadCount().
	 */
	private int mHttpCount = 1;
	private CalcDownloadSpeed mCalSpeed;
	/**
	 * Slot list, also used as the lock for every slot change.
	 */
	private List<AbsDownloadThread> mThreadList;
	public static final String TEMP_FILE_SUFFIX = ".tmp";
	/**
	 * Given to workers as their temp suffix; deleteAllFiles looks for paths ending in ".tmp"
	 * followed by this value.
	 */
	private static final String THREAD_TEMP_FILE_SUFFIX = "0";
	/**
	 * Passed to each HttpMutilThreadDownload it constructs.
	 */
	protected int mMaxRetryTimes = 3;

	protected abstract String createSavePath();

	protected abstract void downloadPrepared();

	public BaseDownloadTask() {
		super();
		mCalSpeed = new CalcDownloadSpeed();
		// Registers this task so the calculator can report back through onSpeedChaned.
		mCalSpeed.setSpeedListener(this);

		mThreadList = new ArrayList<AbsDownloadThread>();
		mDownloadUrls = new ArrayList<String>();
	}

	public int getDownloadThreadCount() {
		return this.mThreadCount;
	}

	public void setDownloadThreadCount(int threadCount) {
		this.mThreadCount = threadCount;
	}

	public void setHttpThreadCount(int httpCount) {
		this.mHttpCount = httpCount;
	}

	public int getHttpThreadCount() {
		return this.mHttpCount;
	}

	@Override
	public void startDownload() {
		Log.e(TAG, "startDownload downloadStatus: " + getDownloadStatus() + ",this: " + this);
		super.startDownload();
		// Subclass hook that runs only after the base start logic.
		downloadPrepared();
	}

	protected final void downloadFile() {
		mSavePath = createSavePath();
		Log.i(TAG, "downloadFile mSavePath: " + mSavePath);
		// Fails with error code 6 when there is no save path or no URL.
		if (TextUtils.isEmpty(mSavePath) || this.mDownloadUrls == null || this.mDownloadUrls.size() <= 0) {
			downloadFailed(null, 6);
			return;
		}
		// Must run before downloadNext, because it sets the URL count and the slots that
		// downloadNext reads.
		initBaseDownloadInfo();
		notifyTaskStatusChanged();
		downloadNext();
	}

	protected void initBaseDownloadInfo() {
		this.mDownloadUrlCount = this.mDownloadUrls.size();
		this.mHasDownloadSize = initDownloadSize();
		this.mHttpCount = suggestHttpThreadCount();
		Log.e(TAG, "initBaseDownloadInfo() mThreadCount: " + mThreadCount + ", mHttpCount: " + mHttpCount + ", mDownloadUrlCount: " + mDownloadUrlCount + ", mFinishedFileSize: " + mHasDownloadSize);
		initThreadList();
		// Status 20 is set only after the slots exist; startThread starts workers only while
		// isDownloading() holds.
		setDownloadStatus(20);
	}

	private void initThreadList() {
		this.mThreadList.clear();
		// Every slot starts as a placeholder, so the first downloadNext call fills all of them.
		for (int i = 0; i < this.mThreadCount; i++) {
			mThreadList.add(new NullDownloadThread());
		}
		Log.i(TAG, "initThreadList mThreadList: " + this.mThreadList);
	}

	@Override
	public void stopDownload() {
		Log.i(TAG, "stopDownload() mThreads：" + mThreadList);
		// Holding the slot lock keeps a concurrent downloadNext from starting a worker while the
		// slots are being cleared.
		synchronized (mThreadList) {
			clearDownloadThread();
			mDownloadSpeed = 0;
			super.stopDownload();
		}
		Log.e(TAG, "stopDownload() end mThreads：" + mThreadList);
	}

	@Override
	public void deleteDownload() {
		Log.i("zj", this + ", deleteDownload() start mThreads：" + mThreadList);
		long time = System.currentTimeMillis();
		// Workers are stopped first so that none of them writes files while deleteAllFiles removes
		// them.
		clearDownloadThread();
		Log.i("zj", "clear time: " + (System.currentTimeMillis() - time));
		deleteAllFiles();
		Log.i("zj", "deleteAllFiles time: " + (System.currentTimeMillis() - time));
		super.deleteDownload();
		Log.i("zj", "super time: " + (System.currentTimeMillis() - time));
		Log.i(TAG, this + ", deleteDownload() end ");
	}

	private void clearDownloadThread() {
		Log.i(TAG, "clearDownloadThread() mThreadList：" + mThreadList);
		if (this.mThreadList != null) {
			synchronized (mThreadList) {
				for (int i = 0; i < mThreadList.size(); i++) {
					AbsDownloadThread thread = mThreadList.get(i);
					if (thread instanceof NullDownloadThread) {
						continue;
					}
					// Stops the worker and detaches this task as its listener before freeing the
					// slot.
					thread.stopDownload();
					thread.setDownloadThreadListener(null);
					mThreadList.set(i, new NullDownloadThread());
				}
			}
		}
	}

	public void setMaxRetryTimes(int maxRetryTimes) {
		mMaxRetryTimes = maxRetryTimes;
	}

	public int getMaxRetryTimes() {
		return mMaxRetryTimes;
	}

	public void addDownloadUrl(String downloadUrl) {
		if (!TextUtils.isEmpty(downloadUrl) && mDownloadUrls != null) {
			mDownloadUrls.add(downloadUrl);
		}
	}

	public void clearDownloadUrl() {
		if (mDownloadUrls != null) {
			mDownloadUrls.clear();
		}
	}

	/**
	 * Returns true when every slot is a placeholder, and also when the list is empty.
	 */
	private boolean isNullDownload() {
		for (AbsDownloadThread thread : mThreadList) {
			if (!(thread instanceof NullDownloadThread)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For each empty slot, picks the next pending index. When none is left, the task finishes only
	 * if all slots are empty; otherwise the remaining workers call downloadNext again when they
	 * succeed. Example with 3 URLs and 1 slot: "_0" exists and "_1" is missing, so index 1 starts
	 * in slot 0, and its success later picks index 2.
	 */
	protected void downloadNext() {
		synchronized (mThreadList) {
			Log.i(TAG, "download() mThreadCount: " + mThreadCount + ", mThreads: " + mThreadList);
			for (int i = 0; i < mThreadList.size(); i++) {
				if (mThreadList.get(i) instanceof NullDownloadThread) {
					int index = getNextDownloadIndex();
					Log.i(TAG, "download() index: " + index);
					if (index < 0) {
						if (isNullDownload()) {
							notifyTaskSizeChanged();
							renameFilePath();
							downloadFinish();
						}
						return;
					}
					String path = getFilePath(index);
					AbsDownloadThread thread = createDownloadThread(index, mDownloadUrls.get(index), getSuffixFilePath(path));
					startThread(i, thread);
				}
			}
		}
	}

	protected void renameFilePath() {
		// With a single URL, the part "_0" becomes the save path itself; with several URLs the
		// numbered parts are kept.
		if (mDownloadUrlCount == 1) {
			renameFileTo(getFilePath(0), mSavePath);
		}
	}

	@Override
	public int getNextDownloadIndex() {
		for (int i = 0; i < mDownloadUrlCount; i++) {
			String path = getFilePath(i);
			File file = new File(path);
			if (!file.exists()) {
				if (!hasDownload(mDownloadUrls.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Sums the sizes of the final part files, falling back to the ".tmp" file when the final one
	 * is absent or empty. Example: "_0" has 500 bytes and "_1" is missing but "_1.tmp" has 200
	 * bytes, giving 700.
	 */
	protected long initDownloadSize() {
		long fielSize = 0;
		long time = System.currentTimeMillis();
		for (int i = 0; i < mDownloadUrlCount; i++) {
			String path = getFilePath(i);
			long length = getFileLength(path);
			if (length == 0) {
				length = getFileLength(path + BaseDownloadTask.TEMP_FILE_SUFFIX);
			}
			fielSize += length;
		}
		Log.d(TAG, "initDownloadSize() time: " + (System.currentTimeMillis() - time));
		return fielSize;
	}

	private long getFileLength(String path) {
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}

	private boolean hasDownload(String url) {
		synchronized (mThreadList) {
			for (AbsDownloadThread thread : mThreadList) {
				if (url.equals(thread.mDownloadUrl)) {
					return true;
				}
			}
			return false;
		}
	}

	private AbsDownloadThread createDownloadThread(int index, String downloadUrl, String savePath) {
		AbsDownloadThread downloadThread = null;
		// When the network controller refuses, this records error 10 and status 50 and returns a
		// placeholder, so the slot stays empty.
		if (mNetworkControll != null && !mNetworkControll.canDownload()) {
			mDownloadErrorCode = 10;
			setDownloadStatus(50);
			notifyTaskStatusChanged();
			downloadThread = new NullDownloadThread();
		} else {
			File file = new File(savePath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			Log.i(TAG, "downloadFile downloadUrl: " + downloadUrl + ", savePath: " + savePath + ",mFinishedFileSize : " + mHasDownloadSize);
			downloadThread = initDownloadThread(index, downloadUrl, savePath);
		}
		return downloadThread;
	}

	protected HttpMutilThreadDownload createDownloadThread(String downloadUrl, String savePath) {
		return new HttpMutilThreadDownload(downloadUrl, savePath, mMaxRetryTimes);
	}

	protected AbsDownloadThread initDownloadThread(int index, String downloadUrl, String savePath) {
		HttpMutilThreadDownload downloadThread = createDownloadThread(downloadUrl, savePath);
		downloadThread.setDownloadThreadListener(this);
		downloadThread.setNetworkControll(this.mNetworkControll);
		downloadThread.setMaxDownloadThread(mHttpCount);
		downloadThread.setCacheDir(this.mCacheDir);
		downloadThread.setTempSuffix(THREAD_TEMP_FILE_SUFFIX);
		// The index is stored as mId so that getIndexFromThread can map the worker back to its
		// URL.
		downloadThread.mId = index;
		if (mHeader != null) {
			downloadThread.setDownloadRequestHeader(mHeader);
		}
		return downloadThread;
	}

	private void startThread(int index, AbsDownloadThread downloadThread) {
		synchronized (mThreadList) {
			if (isDownloading()) {
				try {
					// The slot is set before start so that callbacks can find this worker through
					// resetDownloadThread.
					mThreadList.set(index, downloadThread);
					downloadThread.start();
				} catch (Error error) {
					// If start throws an Error, the slot is freed and downloadNext tries again
					// recursively.
					mThreadList.set(index, new NullDownloadThread());
					Log.e(TAG, "downloadThread start error.");
					error.printStackTrace();
					downloadNext();
				}
			}
		}
	}

	@Override
	public final void onThreadFail(AbsDownloadThread downloadThread, int errorCode) {
		synchronized (mThreadList) {
			Log.e(TAG, "onThreadFail downloadThread: " + downloadThread + ", downloadThread.mSavePath: " + downloadThread.mSavePath + ", mThreadList: " + mThreadList);
			// Frees only the failed slot; the whole task fails only when no other worker is still
			// active.
			resetDownloadThread(downloadThread);
			if (!isNullDownload()) {
				return;
			}
		}
		downloadFailed(downloadThread, errorCode);
	}

	protected void downloadFailed(AbsDownloadThread downloadThread, int errorCode) {
		this.mDownloadErrorCode = errorCode;
		setDownloadStatus(50);
		notifyTaskStatusChanged();
	}

	@Override
	public void onThreadSucess(AbsDownloadThread downloadThread) {
		Log.i(TAG, "onThreadSucess downloadThread: " + downloadThread + ", downloadThread.mSavePath: " + downloadThread.mSavePath + ", mFinishedFileSize: " + mHasDownloadSize);
		// The ".tmp" file is renamed only when checkFile passes. Because getNextDownloadIndex
		// looks for the final name, a part that is not renamed gets downloaded again.
		if (checkFile(downloadThread)) {
			renameFileTo(downloadThread.mSavePath);
		}
		resetDownloadThread(downloadThread);
		downloadNext();
	}

	private void resetDownloadThread(AbsDownloadThread downloadThread) {
		synchronized (mThreadList) {
			for (int i = 0; i < mThreadList.size(); i++) {
				if (mThreadList.get(i) == downloadThread) {
					mThreadList.set(i, new NullDownloadThread());
					break;
				}
			}
		}
	}

	/**
	 * Overridable check; the base version only tests that the file exists.
	 */
	protected boolean checkFile(AbsDownloadThread downloadThread) {
		File file = new File(downloadThread.mSavePath);
		return file.exists();
	}

	@Override
	public void onResponseReturned(AbsDownloadThread downloadThread, ResponseInfo responseInfo) {
		long contentLength = responseInfo.getTotalSize();
		Log.i(TAG, "onResponseReturned downloadThread: " + downloadThread + ", contentLength: " + contentLength + ", mFinishedFileSize: " + mHasDownloadSize + ", mTotalSize: " + mTotalSize);
		// A non-partial response rewrites the file from the start, so its existing bytes, already
		// counted, are subtracted first. Example: a 300-byte file followed by a full response
		// reporting 0 downloaded lowers the total by 300.
		if (!responseInfo.isPartial()) {
			File file = new File(downloadThread.getSavePath());
			if (file.exists()) {
				mHasDownloadSize -= file.length();
			}
		}
		// The total size is taken from the response only when there is a single URL.
		if (mDownloadUrlCount == 1) {
			if (contentLength > 0) {
				mTotalSize = contentLength;
			}
		}
		mHasDownloadSize += responseInfo.getDownloadedSize();
	}

	@Override
	public final void onDownloadSizeChanged(AbsDownloadThread downloadThread, long downloadSize) {
		// Adds the delta. If the task is no longer downloading, it stops every worker, or only
		// this one when all slots are already empty; otherwise it notifies through the 200 ms
		// throttle.
		mHasDownloadSize += downloadSize;
		if (!isDownloading()) {
			if (!isNullDownload()) {
				stopDownload();
			} else {
				downloadThread.stopDownload();
			}
			Log.e(TAG, "task stopped, but thread exist, mDownloadStatus: " + getDownloadStatus() + ", downloadThread: " + downloadThread);
		} else if (isRefresh()) {
			doSizeChanged(mHasDownloadSize);
		}
	}

	private boolean isRefresh() {
		long newTime = System.currentTimeMillis();
		if (newTime - mLastRefreshTime > 200L) {
			mLastRefreshTime = newTime;
			return true;
		}
		return false;
	}

	protected void doSizeChanged(long downloadSize) {
		mDownloadSize = downloadSize;
		// Speed is computed from the cumulative size just published.
		calculationSpeed();
		notifyTaskSizeChanged();
	}

	private void calculationSpeed() {
		if (mCalSpeed != null) {
			mDownloadSpeed = mCalSpeed.calculation(mDownloadSize);
		}
	}

	protected void downloadFinish() {
		Log.i(TAG, "downloadFinish savePath: " + mSavePath);
		setDownloadStatus(60);
		notifyTaskStatusChanged();
	}

	protected void renameFileTo(String savePath) {
		// Strips the final ".tmp", for example "/d/app_0.tmp" becomes "/d/app_0"; any other path
		// is ignored.
		if (savePath != null && savePath.endsWith(BaseDownloadTask.TEMP_FILE_SUFFIX)) {
			String filePath = savePath.substring(0, savePath.lastIndexOf(BaseDownloadTask.TEMP_FILE_SUFFIX));
			renameFileTo(savePath, filePath);
		}
	}

	/**
	 * Returns false when the source is missing or the rename fails.
	 */
	protected boolean renameFileTo(String src, String dst) {
		boolean result = false;
		File srcFile = new File(src);
		if (srcFile.exists()) {
			result = srcFile.renameTo(new File(dst));
		}
		Log.i(TAG, "renameFileTo src: " + src + ", dst: " + dst + ", result: " + result);
		return result;
	}

	protected void deleteAllFiles() {
		if (TextUtils.isEmpty(mSavePath)) {
			mSavePath = createSavePath();
		}
		Log.e(TAG, "deleteAllFile, delete filePath: " + mSavePath);
		// An existing save path is deleted whole. Otherwise, siblings starting with savePath + "_"
		// are deleted, and for names ending in ".tmp0" the cache entry keyed by the MD5 of the
		// path without its trailing "0" is removed too. Example: "/d/app_1.tmp0" removes the key
		// MD5("/d/app_1.tmp").
		if (!TextUtils.isEmpty(mSavePath)) {
			File file = new File(mSavePath);
			if (file.exists()) {
				FileUtils.deleteFolder(mSavePath);
				Log.i(TAG, "deleteFolder mSavePath: " + mSavePath);
			} else {
				file = file.getParentFile();
				if (file != null) {
					File[] childs = file.listFiles();
					if (childs != null && childs.length > 0) {
						for (File child : childs) {
							String path = child.getAbsolutePath();
							if (path.startsWith(mSavePath + "_")) {
								Log.i(TAG, "deleteFile path: " + path);
								FileUtils.deleteFolder(path);
								if (path.endsWith(BaseDownloadTask.TEMP_FILE_SUFFIX + BaseDownloadTask.THREAD_TEMP_FILE_SUFFIX)) {
									String cacheName = path.substring(0, path.length() - BaseDownloadTask.THREAD_TEMP_FILE_SUFFIX.length());
									FileCacheUtils.delete(mCacheDir, MD5Utils.encode(cacheName.getBytes()));
									Log.i(TAG, "CacheManager delete: " + path);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Example: save path "/d/app" and index 2 give "/d/app_2"; a negative index returns the save
	 * path unchanged.
	 */
	protected String getFilePath(int index) {
		if (TextUtils.isEmpty(mSavePath)) {
			mSavePath = createSavePath();
		}
		StringBuilder sb = new StringBuilder(mSavePath);
		if (index >= 0) {
			sb.append("_").append(index);
		}
		return sb.toString();
	}

	protected String getSuffixFilePath(String filePath) {
		return filePath + BaseDownloadTask.TEMP_FILE_SUFFIX;
	}

	@Override
	public void onSpeedChaned(int speed) {
		Log.i(TAG, "onSpeedChaned speed: " + speed);
		mDownloadSpeed = speed;
		notifyTaskSpeedChaned();
	}

	protected int getIndexFromThread(AbsDownloadThread thread) {
		return thread != null ? thread.mId : -1;
	}

	/**
	 * Subclass hook; the base version keeps the configured count.
	 */
	protected int suggestHttpThreadCount() {
		return mHttpCount;
	}

	protected AbsDownloadThread getDownloadThreadByIndex(int index) {
		// Returns null for an out-of-range slot index.
		return (index >= 0 && index < this.mThreadList.size()) ? this.mThreadList.get(index) : null;
	}

	protected int getDownloadUrlCount() {
		return mDownloadUrls.size();
	}

	/**
	 * Counts the slots that hold a real worker, under the slot lock.
	 */
	protected int getDownloadingCount() {
		synchronized (mThreadList) {
			int count = 0;
			for (AbsDownloadThread thread : this.mThreadList) {
				if (!(thread instanceof NullDownloadThread)) {
					count++;
				}
			}
			return count;
		}
	}

}
