/*
 * Downloads one URL either through the parent's single-thread path or by splitting the file into
 * byte-range segments that several worker threads write into one temp file. With a thread count
 * other than 1, startDownload first starts a probe thread. Its response, through
 * onResponseReturned, either sets up segments or falls back to single-thread download when the
 * body is not partial. Segments are restored from a cache file named from the save path through
 * MD5Utils.encode, or created fresh. download() then keeps up to mDownloadThreadCount
 * RandomHttpDownloadThread workers running, each tagged with its segment index. Progress callbacks
 * update the segment records and save them periodically, and once no segment remains and no worker
 * runs, the records are checked and the temp file is renamed to the save path.
 */
package com.qihoo.download1;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.download1.utils.CacheManager;
import com.qihoo.download1.utils.FileUtils;
import com.qihoo.download1.utils.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpMutilThreadDownload extends HttpDownloadThread implements
        AbsDownloadThread.IDownloadThreadListener {

    private static final String TAG = "HttpMutilThreadDownload";
    /**
     * Default 30 MB segment; calSegmentCount replaces it with DEFAULT_SEGMENT_MAX_SIZE (50 MB) for
     * files above VIDEO_SIZE_400.
     */
    private static final int DEFAULT_SEGMENT_SIZE = 30 * 1024 * 1024;
    private static final int DEFAULT_SEGMENT_MAX_SIZE = 50 * 1024 * 1024;
    private static final long VIDEO_SIZE_400 = 400L * 1024 * 1024;
    /**
     * A thread count equal to this selects the parent's single-thread path in startDownload and
     * the length-only branch in onResponseReturned.
     */
    private static final int DEFAULT_THREADS_COUNT = 1;

    /**
     * Workers currently tracked; the list is also the lock for every add, remove, scan and clear
     * of it, and for download().
     */
    private List<HttpDownloadThread> mMutilDownloadThreads = null;

    private int mDownloadThreadCount = DEFAULT_THREADS_COUNT; //文件下载线程数 默认为1（单线程下载）
    /**
     * True while waiting for the probe response; cleared on the first partial response so a later
     * response cannot set up segments again.
     */
    private boolean isCheckRange = true;    //内部判断是否开启多线程模式下，是否需要单线程重新下载
    private long mSegmentLength;            //文件分块大小
    private String mSuffix;                 //临时文件后缀(分块模式下，文件保存名称为mSavePath+mSuffix)
    private long mContentLength;            //多线程模式下表示文件大小
    private int mSegmentCount;              //文件分块数量
    private long mFinishedSize;             //已完成文件下载长度
    /**
     * Null until the first partial response, so progress updates, saving and finish checks do
     * nothing before then.
     */
    private DownloadSegmentInfo mDownloadInfo;  //记录多线程下载信息类
    private String mCacheFileName;              //多线程信息保存文件名称
    private long mLastRefreshTime;              //上次文件信息保存时间

    public HttpMutilThreadDownload(String url, String path, int MaxRetryTime) {
        super(url, path, MaxRetryTime);
        mMutilDownloadThreads = new ArrayList<HttpDownloadThread>();
        mSavePath = path;
        mDownloadUrl = url;
        mSegmentLength = DEFAULT_SEGMENT_SIZE;      //默认开启30M分块
    }

    //设置多线程模式
    public void setMaxDownloadThread(int threadCount) {
        mDownloadThreadCount = threadCount;
    }

    protected void startDownload() {
        Log.i(TAG, "startDownload() mDownloadThreadCount: " + mDownloadThreadCount);
        // Only exactly 1 takes the single-thread path; with 0 or less the probe still starts, but
        // onResponseReturned then only reports the length and no segment worker is started.
        if (mDownloadThreadCount == DEFAULT_THREADS_COUNT
                ) {   //如果将下载线程设置为1, 则不开启多线程下载
            super.startDownload();
        } else {    //多线程模式下先请求Range下载信息
            isCheckRange = true;
            // Probe request from byte 0 with end -1; its response decides between segmented and
            // single-thread mode.
            startHttpDownloadThread(mSavePath, 0, -1);
        }
    }

    //IDownloadThreadListener 接口实现，根据响应决定是否开启多线程下载
    public void onResponseReturned(AbsDownloadThread task,
                                   ResponseInfo response) {
        // 符合开启多线程下载
        Log.i(TAG, "onResponseReturned() isCheckRange: " + isCheckRange
                + ", mDownloadThreadCount: " + mDownloadThreadCount
                + ", info: " + response.toString());
        if (mDownloadThreadCount > DEFAULT_THREADS_COUNT) {
            // 如果内容不需要分段下载，则转成单线程
            if (response != null && response.isPartial()) {
                // Only the first partial response sets up segments; the probe thread is then
                // removed from the list and stopped so its slot goes to a segment worker.
                if (isCheckRange) {
                    // 获取多线程需要的下载参数，并开始下载
                    isCheckRange = false;
                    initMutiThreadDownload(response.getTotalSize());
                    // The reported downloaded size is the total restored from the cached records,
                    // so progress resumes from there rather than from zero.
                    response.setDownloadedSize(mFinishedSize);
                    onLengthReturned(response);

                    synchronized (mMutilDownloadThreads) {
                        mMutilDownloadThreads.remove(task);
                    }
                    task.stopDownload();

                    download();
                }
            } else {
                Log.e(TAG, "onResponseReturned info.isPartial(): "
                        + response.isPartial()
                        + ", ready to single thread download");
                // Setting the count to 1 also sends later stopDownload calls to the parent; the
                // segment cache and temp file are deleted so they cannot be mixed with the
                // single-thread download.
                mDownloadThreadCount = DEFAULT_THREADS_COUNT;
                stopHttpThread();
                if (mDownloadInfo != null) {
                    mDownloadInfo.setStop(true);
                }
                CacheManager.delete(mCacheDir, mCacheFileName);
                FileUtils.deleteFile(getRandomFilePath());
                super.startDownload();
            }
        } else {
            // With a count of 1 or less, the response only reports the length.
            onLengthReturned(response);
        }
    }
    //初始化多线程下载参数
    private void initMutiThreadDownload(long totalSize) {
        mContentLength = totalSize;
        // Order matters: mContentLength and the segment count must be set before initSegmentInfo,
        // whose fresh segments use both, and the finished size is read from the resulting records.
        mSegmentCount = calSegmentCount(totalSize);
        initSegmentInfo(mSegmentCount);
        mFinishedSize = initFinishedSize();
        Log.i(TAG, "startMutiThreadDownload() mContentLength: "
                + mContentLength + ", mSegmentCount: " + mSegmentCount
                + ", mFinishedSize: " + mFinishedSize);
    }

    //开启单个下载文件块线程（按分块位置写入临时文件）
    private void startRandomHttpDownloadThread(int id) {
        if (mDownloadInfo != null) {
            DownloadSegmentInfo.SegmentInfo info = mDownloadInfo.getSegmentInfo(id);
            Log.i(TAG, "startRandomHttpDownloadThread info: " + info);
            if (info != null) {
                // Finished segments are only logged; no thread is started for them.
                if (info.isFinished()) {
                    Log.e(TAG, "startHttpDownloadThread has finished startPosition: " + info.mStartPosition
                            + ", endPosition: " + info.mEndPosition);
                } else {
                    // Every segment worker writes into the same temp file; mId ties its progress
                    // callbacks and hasDownload checks to this segment.
                    RandomHttpDownloadThread task = new RandomHttpDownloadThread(
                            mDownloadUrl, getRandomFilePath(), mMaxRetryTimes);
                    task.mId = id;
                    startDownloadThread(task, info.mStartPosition, info.mEndPosition);
                }
            } else {
                Log.e(TAG, "startRandomHttpDownloadThread error !!!!!");
            }
        }
    }
    //开启文件下载线程
    private void startHttpDownloadThread(String savePath, long start, long end) {
        HttpDownloadThread task = new HttpDownloadThread(mDownloadUrl, savePath, mMaxRetryTimes);
        startDownloadThread(task, start, end);
    }

    private void startDownloadThread(HttpDownloadThread downloadThread, long startPosition, long endPosition) {
        // The thread is configured first, but it is tracked and started only if mIsStop is not yet
        // set.
        downloadThread.setDownloadPostion(startPosition, endPosition);
        downloadThread.setDownloadThreadListener(this);
        downloadThread.setNetworkControll(mNetworkControll);
        downloadThread.setDownloadRequestHeader(getDownloadRequestHeader());
        Log.i(TAG, "startDownloadThread downloadThread: " + downloadThread
                + ", mIsStop: " + mIsStop);
        if (!mIsStop) {
            synchronized (mMutilDownloadThreads) {
                mMutilDownloadThreads.add(downloadThread);
            }
            downloadThread.start();
        }
    }

    //打开对外暴露，可由外部可调用关闭下载线程
    public void stopDownload() {
        mIsStop = true;
        // Branches on the current count, which onResponseReturned may have lowered to 1 after a
        // fallback.
        if (mDownloadThreadCount == 1) {
            super.stopDownload();
        } else {
            stopHttpThread();
        }
    }

    //关闭文件下载线程
    private void stopHttpThread() {
        // Stops each tracked worker and empties the list under its lock, so download() and
        // callbacks see no running workers afterwards.
        synchronized (mMutilDownloadThreads) {
            Log.i(TAG, "stopHttpThread()() mMutilDownloadThreads：" + mMutilDownloadThreads
                    + ", mIsStop: " + mIsStop);
            for (HttpDownloadThread task : mMutilDownloadThreads) {
                task.stopDownload();
                Log.i(TAG, "stopThread() thread：" + task);
            }
            mMutilDownloadThreads.clear();
        }
        Log.i(TAG, "stopHttpThread() mFinishedSize：" + mFinishedSize);
    }

    //通知文件下载进度
    public void onDownloadSizeChanged(AbsDownloadThread task, long size) {
        // Progress is recorded against the reporting worker's segment id before the amount is
        // forwarded to the parent.
        if (mDownloadInfo != null) {
            mDownloadInfo.updateSegmentInfo(task.mId, size);
        }

        super.onSizeChanged(size);

        if (!mIsStop) {
            // Segment records are written to the cache at most about once per 300 ms, limiting
            // file writes during fast progress.
            if (isRefresh()) {
                saveSegmentInfo(mCacheDir, mCacheFileName);
            }
        } else {
            // A worker that reports after stop is told to stop again, and nothing is saved.
            task.stopDownload();
            Log.e(TAG, "onDownloadSizeChanged stop: " + mIsStop + ", nothing to do !!!");
        }
    }

    //对多线程下载线程信息进行初始化（读取上次下载信息）
    private void initSegmentInfo(int count) {
        // Runs only once; because the cache name is derived from the save path, the same target
        // path finds its earlier records.
        if (mDownloadInfo == null) {
            mDownloadInfo = new DownloadSegmentInfo(count);
            mCacheFileName = MD5Utils.encode(mSavePath.getBytes());
            Log.i(TAG, "initSegmentInfo mSavePath: " + mSavePath
                    + ", dir: " + mCacheDir + ", fileName: " + mCacheFileName);
            String serialData = CacheManager.read(mCacheDir, mCacheFileName, false);

            boolean flag = false;
            if (!TextUtils.isEmpty(serialData)) {
                File downloadFile = new File(getRandomFilePath());
                // Cached records are reused only while the temp file still exists; otherwise the
                // cache is deleted, since its progress no longer matches any data.
                if (downloadFile.exists()) {
                    flag = mDownloadInfo.deserialize(serialData);
                } else {
                    Log.e(TAG, "initSegmentInfo has delete file: " + downloadFile.getAbsolutePath() + ", ready to delete cache file");
                    CacheManager.delete(mCacheDir, mCacheFileName);
                }
            }
            // No cache, a missing temp file or a failed deserialize all lead to freshly created
            // segments.
            if (!flag) {
                createSegmentInfo(count);
            }
        }
    }

    //保存下载线程信息
    public synchronized void saveSegmentInfo(String dir, String fileName) {
        Log.i(TAG, "saveSegmentInfo mIsStop: " + mIsStop + ", dir: "
                + dir + ", fileName: " + fileName);
        // Nothing is written once stopped, so the cache keeps the last records saved before stop.
        if (!mIsStop) {
            if (mDownloadInfo != null) {
                String serialData = mDownloadInfo.serialization();
                if (!TextUtils.isEmpty(serialData)) {
                    CacheManager.write(dir, fileName, serialData);
                }
            }
        }
    }

    //文件信息是否刷新（是否可以保存本次文件下载信息）
    private boolean isRefresh() {
        long currentTime = System.currentTimeMillis();
        boolean refresh = false;
        // The first call always refreshes, because mLastRefreshTime starts at 0.
        if (currentTime - mLastRefreshTime > 300) {
            mLastRefreshTime = currentTime;
            refresh = true;
        }
        return refresh;
    }

    //IDownloadThreadListener事件
    public void onThreadFail(AbsDownloadThread task, int errorCode) {
        synchronized (mMutilDownloadThreads) {
            Log.e(TAG, "onThreadFail downloadThread: " + task
                    + ", errorCode: " + errorCode
                    + ", mMutilDownloadThreads: "
                    + mMutilDownloadThreads);
            // An error is reported only once no worker remains; until then the failed segment
            // stays unfinished, and download() may restart it after another worker succeeds.
            mMutilDownloadThreads.remove(task);
            if (mMutilDownloadThreads.size() > 0) {
                return;
            }
        }
        mErrorCode = errorCode;
        super.onDownloadError();
    }

    public void onThreadSucess(AbsDownloadThread downloadThread) {
        Log.e(TAG, "onThreadSucess downloadThread: " + downloadThread
                + ", id: " + downloadThread.mId
                + ", start: " + downloadThread.mFileStart
                + ", end: " + downloadThread.mFileEnd
                + ",mFinishedSize: " + mFinishedSize);
        synchronized (mMutilDownloadThreads) {
            // Frees the slot, then download() starts the next segment, or finishes when none
            // remains and no worker runs.
            if (mMutilDownloadThreads
                    .contains(downloadThread)) {
                mMutilDownloadThreads
                        .remove(downloadThread);
            }
            download();
        }
    }

    //通知文件下载结束（校验文件块文件是否都下载完成(因为简单判断下载的文件长度无法满足需求)）
    private void downloadFinish() {
        // Completion is decided by each segment record rather than by the temp file's length; the
        // cache is deleted before the temp file is renamed to the save path.
        if (checkSegmentFinish()) {
            CacheManager.delete(mCacheDir, mCacheFileName);
            File file = new File(getRandomFilePath());
            file.renameTo(new File(mSavePath));
            super.onDownloadSuccess();
        } else {
            super.onDownloadError();
        }
    }

    //校验文件块文件是否都下载完成(因为简单判断下载的文件长度无法满足需求)
    private boolean checkSegmentFinish() {
        // Without segment records the download never counts as finished.
        if (mDownloadInfo != null) {
            for (int i = 0; i < mSegmentCount; i++) {
                if (!mDownloadInfo.checkFinishByIndex(i)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    //多线程模式下设置单独下载线程存储文件（文件名叫原来文件名 + mSuffix）
    private String getRandomFilePath() {
        // The temp file is the save path with mSuffix appended; if setTempSuffix was never called,
        // StringBuilder appends the text null.
        return new StringBuilder(String.valueOf(mSavePath)).append(mSuffix).toString();
    }
    //设置TempSuffix
    public void setTempSuffix(String suffix) {
        mSuffix = suffix;
    }
    //通过下载文件大小计算分块数量
    private int calSegmentCount(long contentLength) {
        // Example: a 500 MB file is above 400 MB, so segments become 50 MB and the count is 10. A
        // 100 MB file with 30 MB segments gives 3 plus 1 for its 10 MB remainder. A 95 MB file
        // gives 3, because its 5 MB remainder is not above 5 MB and joins the last segment.
        if (contentLength > VIDEO_SIZE_400) {
            mSegmentLength = DEFAULT_SEGMENT_MAX_SIZE;
        }
        int count = (int) (contentLength / mSegmentLength);
        if (contentLength % mSegmentLength > 5 * 1024 * 1024) {     //保持每个分块最多超出5M
            count++;
        }
        // Files shorter than one segment, including length 0, still get one segment.
        if (count < 1) {
            count = 1;
        }
        return count;
    }
    //多线程文件下载 （内部有同步保护锁）
    protected void download() {
        synchronized (mMutilDownloadThreads) {
            Log.i(TAG, "download() mThreadCount: " + mDownloadThreadCount
                    + ", mMutilDownloadThreads.size(): " + mMutilDownloadThreads.size());
            // Fills free slots up to mDownloadThreadCount; for example, with 3 allowed and 1
            // running, up to 2 segments start.
            int runThreadCount = mMutilDownloadThreads.size();
            while (runThreadCount < mDownloadThreadCount) {
                int index = getNextDownloadIndex();

                Log.i(TAG, "download() index: " + index
                        + ", mMutilDownloadThreads.size(): "
                        + mMutilDownloadThreads.size());

                if (index != -1) {
                    startRandomHttpDownloadThread(index);
                    // Counted even when no worker actually started (stop set or record missing),
                    // because the same index would otherwise come back and the loop would not end.
                    runThreadCount++;
                } else {
                    // With nothing left to start, finishing waits until the last running worker
                    // returns through onThreadSucess.
                    if (mMutilDownloadThreads.isEmpty()) {
                        downloadFinish();
                    }
                    break;
                }
            }
        }
    }
    //创建下载线程信息List
    private void createSegmentInfo(int count) {
        if (mDownloadInfo != null) {
            for (int i = 0; i < count; i++) {
                // Segments are contiguous with inclusive ends, and the last one ends at
                // mContentLength - 1 to absorb the remainder. For example, 95 MB in 30 MB segments
                // gives 0..30M-1, 30M..60M-1 and 60M..95M-1.
                long start = i * mSegmentLength;
                long end;
                if (mSegmentCount == i + 1) {
                    end = mContentLength - 1;
                } else {
                    end = (i + 1) * mSegmentLength - 1;
                }
                mDownloadInfo.addSegmentInfo(i, start, end);
            }
        }
    }
    /**
     * Returns the lowest index that is neither finished nor held by a tracked worker, or -1 when
     * there is none.
     */
    private int getNextDownloadIndex() {
        if (mDownloadInfo != null) {
            for (int i = 0; i < mSegmentCount; i++) {
                if (!mDownloadInfo.checkFinishByIndex(i)) {
                    if (!hasDownload(i)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private boolean hasDownload(int id) {
        // Entering this lock again from inside download() is allowed, since Java monitors are
        // reentrant.
        synchronized (mMutilDownloadThreads) {
            for (AbsDownloadThread downloadThread : mMutilDownloadThreads) {
                if (downloadThread.mId == id) {
                    return true;
                }
            }
            return false;
        }
    }

    private long initFinishedSize() {
        long totalSize = 0;
        if (mDownloadInfo != null) {
            for (int i = 0; i < mSegmentCount; i++) {
                DownloadSegmentInfo.SegmentInfo segment = mDownloadInfo.getSegmentInfo(i);
                if (segment != null) {
                    // The distance between a record's stored start and its initial offset (index
                    // times segment length) counts as already downloaded; for example, segment 2
                    // stored at 65 MB with 30 MB segments adds 5 MB.
                    totalSize += segment.mStartPosition - segment.mIndex * mSegmentLength;
                }
            }
            return totalSize;
        } else {
            return totalSize;
        }
    }

    public void setSegmentLength(long segmentLength) {
        Log.i(TAG, "setSegmentLength new length: "
                + segmentLength + ", default length: " + mSegmentLength);
        // Non-positive values are ignored. The length must be set before the probe response,
        // because segment count and boundaries are computed then, and calSegmentCount overrides it
        // for files above 400 MB.
        if (segmentLength > 0) {
            mSegmentLength = segmentLength;
        }
    }
}
