/*
 * Downloads one URL either through the inherited single-connection path or by splitting the
 * content into fixed-size segments that several RandomHttpDownloadThread workers fetch in parallel
 * into one temporary file. startDownload picks the mode from mDownloadThreadCount and the range
 * info, builds or restores the segment table, reports the length and calls download. download
 * keeps up to mDownloadThreadCount workers running on unfinished segments. Worker callbacks update
 * the segment table, save it to a cache file named by the MD5 of the save path at most every 300
 * ms, and refill free slots. When no segment is left and no worker runs, the temp file is renamed
 * to the save path; mMutilDownloadThreads is the shared worker list and is guarded by
 * synchronizing on itself.
 */
package com.qihoo.download;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.FileCacheUtils;
import com.qihoo.utils.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpMutilThreadDownload extends HttpDownloadThread implements AbsDownloadThread.IDownloadThreadListener {

	private static final String TAG = "HttpMutilThreadDownload";

	private static final int DEFAULT_SEGMENT_SIZE = 30 * 1024 * 1024;//30M
	
	private static final int DEFAULT_SEGMENT_MAX_SIZE = 50 * 1024 * 1024;//50M
	
	/**
	 * Content longer than this switches segments to DEFAULT_SEGMENT_MAX_SIZE, replacing any length
	 * given through setSegmentLength.
	 */
	private static final long VIDEO_SIZE_400 = 400 * 1024 * 1024;
	
	/**
	 * Workers currently running; each worker's mId is the index of the segment it fetches, and
	 * every access here synchronizes on this list.
	 */
	private List<HttpDownloadThread> mMutilDownloadThreads = null;

	private int mSegmentCount;
	
	/**
	 * Bytes already downloaded in earlier sessions, summed from the restored segment table and
	 * reported together with the length at start.
	 */
	private long mFinishedSize;
	
	/**
	 * Per-segment start/end table, restored from the cache file or built fresh, and advanced as
	 * workers report bytes.
	 */
	private DownloadSegmentInfo mDownloadInfo;
	
	private String mCacheFileName;
	
	/**
	 * A value of 1 selects the inherited single-connection download; any other value enables
	 * segmented mode.
	 */
	protected int mDownloadThreadCount = 1;
	
	//上一次刷新的时间
	private long mLastRefreshTime;
	
	private long mContentLength;
	
	private String mSuffix;
	
	private long mSegmentLength = DEFAULT_SEGMENT_SIZE;
	
	/**
	 * Percent of the content downloaded without gaps from the first byte, recomputed at most every
	 * 300 ms.
	 */
	private int mDownloadProcess = 0;
	
	public HttpMutilThreadDownload(String url, String savePath, int maxRetryTimes) {
		super(url, savePath, maxRetryTimes);
		mMutilDownloadThreads = new ArrayList<HttpDownloadThread>();
		mSavePath = savePath;
		mDownloadUrl = url;
	}
	
	/**
	 * 设置线程下载的个数
	 */
	public void setMaxDownloadThread(int count) {
		mDownloadThreadCount = count;
	}
	
	public int getMaxDownloadThread() {
		return mDownloadThreadCount;
	}
	
	@Override
	protected void startDownload() {
		Log.i(TAG, "startDownload() mDownloadThreadCount: " + mDownloadThreadCount);
		// Without range info, a default that only marks range support is used.
		if (mRangeInfo == null) {
			mRangeInfo = createDefaHttpRangeInfo();
		}
		if (mDownloadThreadCount == 1) {
			super.startDownload();
		} else {
			// Segmenting needs both range support and a known total length, which is carried in
			// the range end.
			if (mRangeInfo.isSupportRange() && mRangeInfo.getRangeEnd() > 0) {
				initMutiThreadDownload(mRangeInfo.getRangeEnd());
				// The length is reported here along with prior progress because in segmented mode
				// onResponseReturned does not forward worker responses.
				ResponseInfo responseInfo = valuesOf(mRangeInfo);
				responseInfo.setDownloadedSize(mFinishedSize);
				onLengthReturned(responseInfo);
				download();
			} else {
				// Switching the count to 1 also routes later callbacks and stopDownload to the
				// single-thread path.
				mDownloadThreadCount = 1;
				//不支持分段或长度未知时退回单线程下载，删除旧的缓存文件和临时文件
				mCacheFileName = MD5Utils.encode(mSavePath.getBytes());
				FileCacheUtils.delete(mCacheDir, mCacheFileName);
				deleteFile(getRandomFilePath());
				super.startDownload();
			}
		}
	}
	
	/**
	 * 由区间信息构造返回信息
	 */
	private ResponseInfo valuesOf(HttpRangeInfo rangeInfo) {
		return new ResponseInfo(rangeInfo.getRangeEnd(), rangeInfo.getRangeEnd(), rangeInfo.isSupportRange());
	}
	
	/**
	 * 构造默认的区间信息
	 */
	protected HttpRangeInfo createDefaHttpRangeInfo() {
		HttpRangeInfo httpRangeInfo = new HttpRangeInfo();
		httpRangeInfo.setSupportRange(true);
		return httpRangeInfo;
	}
	
	//计算返回的范围长度完成后回调
	@Override
	public void onResponseReturned(AbsDownloadThread downloadThread, ResponseInfo info) {
		Log.i(TAG, "onResponseReturned() mDownloadThreadCount: " + mDownloadThreadCount + ", info: " + info.toString());
		// Segmented mode already reported the length in startDownload, so only single-thread mode
		// forwards it here.
		if (mDownloadThreadCount == 1) {
			onLengthReturned(info);
		}
	}
	
	/**
	 * 开始多线程下载,下载前的初始化
	 */
	private void initMutiThreadDownload(long length) {
		mContentLength = length;
		// The segment count must be known before the table is built or restored, and the finished
		// size is then summed from that table.
		mSegmentCount = calSegmentCount(length);
		initSegmentInfo(mSegmentCount);
		mFinishedSize = initFinishedSize();
		Log.i(TAG, "startMutiThreadDownload() mContentLength: " + mContentLength + ", mSegmentCount: " + mSegmentCount + ", mFinishedSize: " + mFinishedSize);	
	}
	
	/**
	 * 计算有几个分段
	 */
	private int calSegmentCount(long length) {
		// Above 400 MiB the segment length becomes 50 MiB. A remainder over 5 MiB gets its own
		// segment, otherwise it is folded into the last one: 95 MiB with 30 MiB segments gives 3
		// (the last covers 60 to 95 MiB), 100 MiB gives 4, 500 MiB gives 10, and content under 5
		// MiB still gets 1.
		if (length > VIDEO_SIZE_400) {
			mSegmentLength = DEFAULT_SEGMENT_MAX_SIZE;
		}
		int count = (int) (length/mSegmentLength);
		if (length%mSegmentLength > 5 * 1024 * 1024) {
			count ++;
		}
		if (count < 1) {
			count = 1;
		}
		return count;
	}
	
	/**
	 * 开始下载
	 */
	protected void download() {
		// Holding the list lock keeps the slot count and the index choice consistent with workers
		// finishing concurrently; onThreadSucess calls this while already holding the same lock.
		synchronized (mMutilDownloadThreads) {
			Log.i(TAG, "download() mThreadCount: " + mDownloadThreadCount + ", mMutilDownloadThreads.size(): " + mMutilDownloadThreads.size());
			int size = mMutilDownloadThreads.size();
			while (size < mDownloadThreadCount) {
				int index = getNextDownloadIndex();
				Log.i(TAG, "download() index: " + index + ", mMutilDownloadThreads.size(): " + mMutilDownloadThreads.size());
				// -1 means every segment is finished or already has a worker; the download
				// completes here only when no worker remains.
				if (index != -1) {
					startRandomHttpDownloadThread(index);
					// size is counted locally, so a worker that startDownloadThread declines after
					// a stop still uses up a slot and the loop still ends.
					size ++;
				} else {
					if (mMutilDownloadThreads.isEmpty()) {
						downloadFinish();
					} 
					break;
				}
			}
		}
	}
	
	/**
	 * 创建分段信息
	 */
	private void createSegmentInfo(int count) {
		if (mDownloadInfo != null) {
			for (int index=0; index<count; index++) {
				long start = 0;
				long end = 0;
				// Example: 100 MiB content in 4 segments of 30 MiB gives segment 3 the span 90 MiB
				// to 100 MiB - 1, since the last segment always ends at the final byte and absorbs
				// any remainder.
				start = index * mSegmentLength;
				if (mSegmentCount == index + 1) {
					end = mContentLength - 1;
				} else {
					end = (index+1) * mSegmentLength - 1;
				}
				mDownloadInfo.addSegmentInfo(index, start, end);
			}
		}
	}

	/**
	 * 下一个要下载的片段下标
	 */
	private int getNextDownloadIndex() {
		if (mDownloadInfo != null) {
			for (int index = 0; index<mSegmentCount; index++) {
				// Picks the lowest-numbered segment that is neither finished nor held by a running
				// worker.
				if (!mDownloadInfo.checkFinishByIndex(index) && !hasDownload(index)) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * 判断下标对应的片段是否已经下载
	 */
	private boolean hasDownload(int index) {
		synchronized (mMutilDownloadThreads) {
			for (AbsDownloadThread thread:mMutilDownloadThreads) {
				if (thread.mId == index) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 获取各片段已经下载完的长度之和
	 */
	private long initFinishedSize() {
		long length = 0;
		if (mDownloadInfo != null) {
			for (int i = 0; i<mSegmentCount; i++) {
				DownloadSegmentInfo.SegmentInfo info = mDownloadInfo.getSegmentInfo(i);
				if (info != null) {
					// mIndex * mSegmentLength is the segment's original start, so the difference
					// is how far its start has moved, i.e. bytes already fetched; this holds only
					// if the cached table used the same segment length.
					length += info.mStartPosition - info.mIndex * mSegmentLength;
				}
			}
		}
		return length;
	}
	
	/**
	 * 启动随机下载线程
	 */
	private void startRandomHttpDownloadThread(int index) {
		if (mDownloadInfo != null) {
			DownloadSegmentInfo.SegmentInfo info = mDownloadInfo.getSegmentInfo(index);
			if (info != null && !info.isFinished()) {
				// Every worker writes into the same temp file; RandomHttpDownloadThread positions
				// its own writes.
				RandomHttpDownloadThread downloadThread = new RandomHttpDownloadThread(mDownloadUrl, getRandomFilePath(), mMaxRetryTimes);
				downloadThread.mId = index;
				startDownloadThread(downloadThread, info.mStartPosition, info.mEndPosition);
			} else if (info != null && info.isFinished()) {
				Log.e(TAG, "startHttpDownloadThread has finished startPosition: " + info.mStartPosition + ", endPosition: " + info.mEndPosition);
			} else {
				Log.e(TAG, "startRandomHttpDownloadThread error !!!!!");
			}
		}
	}
	
	/**
	 * 分配的随机文件路径，下载完之后会改回原路径的名字
	 */
	private String getRandomFilePath() {
		// The temp path is the save path plus the suffix from setTempSuffix; downloadFinish
		// renames it to the save path.
		return mSavePath + mSuffix;
	}
	
	public void setTempSuffix(String suffix) {
		mSuffix = suffix;
	}
	
	/**
	 * 启动下载线程，下载区间 [start, end]
	 */
	private void startDownloadThread(HttpDownloadThread downloadThread, long start, long end) {
		// Each worker reports back to this object and receives the same network control and
		// request headers.
		downloadThread.setDownloadThreadListener(this);
		downloadThread.setNetworkControll(mNetworkControll);
		downloadThread.setDownloadRequestHeader(getDownloadRequestHeader());
		//分块下载，区间范围是[from, end]
		HttpRangeInfo httpRangeInfo = new HttpRangeInfo();
		httpRangeInfo.setSupportRange(true);
		httpRangeInfo.setRangeEnd(end);
		httpRangeInfo.setRangeFrom(start);
		downloadThread.setHttpRangeInfo(httpRangeInfo);
		Log.i(TAG, "startDownloadThread downloadThread: " + downloadThread + ", mIsStop: " + mIsStop);
		// After a stop the worker is neither registered nor started, so it never runs.
		if (!mIsStop) {
			synchronized (mMutilDownloadThreads) {
				mMutilDownloadThreads.add(downloadThread);
			}
			downloadThread.start();
		}
	}

	@Override
	public void stopDownload() {
		// The flag is set before workers are stopped so their late callbacks skip caching and stop
		// themselves.
		mIsStop = true;
		if (mDownloadThreadCount == 1) {
			super.stopDownload();
		} else {
			stopHttpThread();
		}
	}
	
	/**
	 * 停止所有下载线程
	 */
	private void stopHttpThread() {
		synchronized (mMutilDownloadThreads) {
			Log.i(TAG, "stopHttpThread()() mMutilDownloadThreads：" + mMutilDownloadThreads + ", mIsStop: " + mIsStop);
			for (HttpDownloadThread thread : mMutilDownloadThreads) {
				thread.stopDownload();
				Log.i(TAG, "stopThread() thread：" + thread);
			}
			mMutilDownloadThreads.clear();
		}
		Log.i(TAG, "stopHttpThread() mFinishedSize：" + mFinishedSize);
	}

	/**
	 * 下载时时回调
	 */
	@Override
	public void onDownloadSizeChanged(AbsDownloadThread downloadThread, long size) {
		//长度信息
		if (mDownloadInfo != null) {
			// The worker's mId selects which segment to advance by size bytes.
			mDownloadInfo.updateSegmentInfo(downloadThread.mId, size);
		}
		super.onSizeChanged(size);
		//只有没有停止下载的情况下，才进行缓存操作，否则不进行操作
		if (!mIsStop) {
			// Writing the segment table and recomputing progress happen at most once per 300 ms.
			if(isRefresh()) {
				saveSegmentInfo(mCacheDir, mCacheFileName);
				calDownloadProcess();
			}
		} else {
			// A worker still reporting after a stop is told to stop again.
			downloadThread.stopDownload();
			Log.e(TAG, "onDownloadSizeChanged stop: " + mIsStop + ", nothing to do !!!");
		}
	}
	
	/**
	 * 初始化区间信息
	 */
	private void initSegmentInfo(int size) {
		// Runs only once per instance; a later start reuses the table already in memory.
		if (mDownloadInfo == null ) {
			mDownloadInfo = new DownloadSegmentInfo(size);
			mCacheFileName = MD5Utils.encode(mSavePath.getBytes());
			Log.i(TAG, "initSegmentInfo mSavePath: " + mSavePath + ", dir: " + mCacheDir + ", fileName: " + mCacheFileName);
			String value = FileCacheUtils.read(mCacheDir, mCacheFileName);
			boolean hasInitFromCache = false;
			//判断缓存的进度信息是否完整，完整就用缓存，不完整就不要缓存
			String filePath = getRandomFilePath();
			
			if (!TextUtils.isEmpty(value)) {
				File file = new File(filePath);
				// Cached progress is used only if the temp file it describes still exists;
				// deserialize returning false also leads to a fresh table.
				if (file.exists()) {
					hasInitFromCache = mDownloadInfo.deserialize(value);
				} else {
					//用户删除了文件，却没删除缓存文件，下次重新下载
					Log.e(TAG, "initSegmentInfo has delete file: " + file.getAbsolutePath() + ", ready to delete cache file");
					FileCacheUtils.delete(mCacheDir, mCacheFileName);
				}
			}
			if (!hasInitFromCache) {
				createSegmentInfo(size);
			}
		}
	}
	
	/**
	 * 保存当前下载完信息
	 */
	public synchronized void saveSegmentInfo(String dir, String fileName) {
		// Skipped after a stop, and an empty serialization is not written.
		if (!mIsStop && mDownloadInfo != null) {
			String serialString = mDownloadInfo.serialization();
			if (!TextUtils.isEmpty(serialString)) {
				FileCacheUtils.write(dir, fileName, serialString);
			}
		}
	}
	
	/**
	 * 是否可以刷新，每300毫秒刷新一次
	 */
	private boolean isRefresh() {
		long now = System.currentTimeMillis();
		// The first call always passes because mLastRefreshTime starts at 0.
		if (now - mLastRefreshTime > 300) {
			mLastRefreshTime = now;
			return true;
		}
		return false;
	}
	
	@Override
	public void onThreadFail(AbsDownloadThread downloadThread, int errorCode) {
		synchronized (mMutilDownloadThreads) {
			Log.e(TAG, "onThreadFail downloadThread: " + downloadThread + ", errorCode: " + errorCode + ", mMutilDownloadThreads: " + mMutilDownloadThreads);
			// Only when the last running worker fails does the error code reach onDownloadError;
			// while others run, the failure is only logged.
			mMutilDownloadThreads.remove(downloadThread);
			if(mMutilDownloadThreads.size() > 0) {//至少还有一条线程在下载
				return ;
			}
		}
		mErrorCode = errorCode;
		super.onDownloadError();
	}
	
	@Override
	public void onThreadSucess(AbsDownloadThread downloadThread) {
		Log.e(TAG, "onThreadSucess downloadThread: " + downloadThread + ", id: " + downloadThread.mId + " ," + "mFinishedSize: " + mFinishedSize);
			synchronized (mMutilDownloadThreads) {
				// Freeing the slot first lets download() start the next pending segment or, if
				// none is left and no worker runs, finish.
				if (mMutilDownloadThreads.contains(downloadThread)) {
					mMutilDownloadThreads.remove(downloadThread);
				}
				download();
			}
	}
	
	/**
	 * 下载完成
	 */
	private void downloadFinish() {
		// Success requires every segment marked finished; the cache file is deleted and the temp
		// file renamed to the save path before success is reported.
		if (checkSegmentFinish()) {
			FileCacheUtils.delete(mCacheDir, mCacheFileName);
			File file = new File(getRandomFilePath());
			file.renameTo(new File(mSavePath));
			super.onDownloadSuccess();
		} else {
			super.onDownloadError();
		}
	}
	
	/**
	 * 判断所有的片段是否下载完成
	 * @return true 完成, false 反之
	 */
	private boolean checkSegmentFinish() {
		if (mDownloadInfo != null) {
			for (int index = 0; index<mSegmentCount; index ++) {
				if (!mDownloadInfo.checkFinishByIndex(index)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public void setSegmentLength(long segmentLength) {
		Log.i(TAG, "setSegmentLength new length: " + segmentLength + ", default length: " + mSegmentLength);
		// Non-positive lengths are ignored; a new length affects segmenting only if set before
		// startDownload builds the table.
		if (segmentLength > 0) {
			mSegmentLength = segmentLength;
		}
	}
	
	/**
	 * 计算下载完成的进度 区间变化了就重新计算
	 */
	private void calDownloadProcess() {
		if (mContentLength > 0) {
			long finishedSize = getContinuousFinishedSize();
			// Example: 100 MiB content with segment 0 finished and segment 1 started at 45 MiB
			// gives 45 MiB contiguous, so 45 percent.
			mDownloadProcess = (int) (finishedSize * 100 / mContentLength); 
			Log.d(TAG, "downloadProcess finishSize: " + finishedSize + ", mContentLength: " + mContentLength + ", process: " + mDownloadProcess);
		}
	}
	
	
	/**
	 * 获取下载进度
	 */
	public int getDownloadProcess() {
		return mDownloadProcess;
	}
	
	/**
	 * 计算第一块与某块连起来的区间
	 */
	private long getContinuousFinishedSize() {
		long finishedSize = 0;
		if (mDownloadInfo != null) {
			for (int index=0; index<mSegmentCount; index++) {
				DownloadSegmentInfo.SegmentInfo info = mDownloadInfo.getSegmentInfo(index);
				// Walks segments in order while each is finished; the first unfinished one
				// contributes its current start, so later gaps are not counted.
				if (info == null) {					
					return finishedSize;
				}
				if (!info.isFinished()) {
					return info.mStartPosition;
				}
				finishedSize = info.mEndPosition + 1;
			}
		}
		return finishedSize;
	}

	/**
	 * 删除指定路径的文件
	 */
	private boolean deleteFile(String fileName) {
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				Log.d(TAG, "path: " + fileName);
				return file.delete();
			}
		}
		return false;
	}
	
}
