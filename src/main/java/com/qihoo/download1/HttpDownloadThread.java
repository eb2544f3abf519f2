/*
 * Downloads one URL over HTTP into a local file, resuming by sending a Range header that starts
 * from the bytes already on disk. startDownload opens the connection through initConnection and
 * checks the response. A small text page may carry a meta refresh, which it follows. Otherwise it
 * hands the headers to onReceiveResponse and streams the body in downloadFile. The finally block
 * turns mErrorCode into one outcome: -1 calls onDownloadSuccess, 12 or a permitted 2 calls
 * retryAgain (which re-enters startDownload), and anything else becomes 6 for onDownloadError.
 * stopDownload sets a volatile flag from another thread and tears down the stream and connection,
 * and every path checks that flag before reporting.
 */
package com.qihoo.download1;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements startDownload and stopDownload for AbsDownloadThread; mDownloadUrl, mSavePath,
 * mFileStart, mFileEnd and mErrorCode are inherited, not declared here.
 */
public class HttpDownloadThread extends AbsDownloadThread {

    private static final String TAG = "HttpDownloadThread";

    // 超时时间
    private static final int CONNECT_TIME_OUT = 30000;
    private static final int READ_TIME_OUT = 60000;

    // 读取网络数据大小
    protected static final int READ_SIZE = 10240;

    /**
     * Read and set to null by stopDownload, possibly from a spawned thread, so the download path
     * copies it or re-checks for null before use.
     */
    protected HttpURLConnection mHttpConn = null;
    // 停止标记符
    protected volatile boolean mIsStop = false;
    /**
     * Kept as a field rather than a local so stopDownload can close it and cut the write loop
     * short.
     */
    private FileOutputStream mFos = null;

    // 下载过程中的错误类型
    class ErrorType {
        // 网络异常
        private static final String ENET = "java.net";
        /**
         * changeError looks for these substrings in the exception class name plus message;
         * "java.net" therefore matches any exception class from that package.
         */
        private static final String EUNEXPECTED_END_OF_STREAM = "unexpected end of stream";
        private static final String ENETUNREACH = "ENETUNREACH";
        private static final String ENOSPC = "ENOSPC";
        private static final String ENOENT = "ENOENT";
    }

    // 默认不重试
    private static final int DEFAULT_RETRY_TIMES = 0;
    
    protected INetworkControll mNetworkControll;

    // 最大重试次数
    protected int mMaxRetryTimes = DEFAULT_RETRY_TIMES;
    /**
     * Counts retries and is never reset, so mMaxRetryTimes limits redirects and network retries
     * together over the object's whole life.
     */
    private int mRetryedTime;

    /**
     * Absolute byte position the current request starts at; onReceiveResponse uses it to compute
     * the total size.
     */
    protected long mFileOffset;

    private HashMap<String, String> mHeader;
    
    private static final int DEFAULT_SKIP_BYTES = 3;
    /**
     * When a temp file is longer than 3 bytes, its last 3 bytes are requested again and discarded.
     * For example, a 1000-byte file gives Range bytes=997-; downloadFile skips 3 body bytes, so
     * appending resumes exactly at byte 1000.
     */
    private int mSkipBytes = 0; // skip number of bytes for temp file

    public HttpDownloadThread(String downloadUrl, String savePath, int maxRetryTimes) {
        super(downloadUrl, savePath);
        this.mMaxRetryTimes = maxRetryTimes;
        Log.i(TAG, "HttpDownloadThread create: "  + this + ", downloadUrl: " + downloadUrl + ", savePath: " + savePath + ", maxRetryTimes: " + maxRetryTimes);
    }

    // 初始化链接
    private void initConnection() {
        try {
            Log.e(TAG, "initConnection this: " + this + ", download url: " + mDownloadUrl);
            URL url = new URL(mDownloadUrl);
            mHttpConn = (HttpURLConnection) url.openConnection();

            if (mHttpConn != null) {
                mHttpConn.setRequestMethod("GET");
                mHttpConn.setDoInput(true);
                mHttpConn.setConnectTimeout(CONNECT_TIME_OUT);
                mHttpConn.setReadTimeout(READ_TIME_OUT);
                
                // This setter is static, so it changes redirect following for every
                // HttpURLConnection in the process, not only this one.
                HttpURLConnection.setFollowRedirects(true);
                
                
                if (mHeader != null) {
                    Set<Entry<String, String>> entries = mHeader.entrySet();
                    Iterator<Entry<String, String>> iter = entries.iterator();
                    while(iter.hasNext()) {
                        Entry<String, String> entry = iter.next();
                        Log.e(TAG, entry.getKey() + ": " + entry.getValue());
                        mHttpConn.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // getDownloadedPosition may also set mSkipBytes as a side effect, so it must run
                // before the response is read.
                mFileOffset = getDownloadedPosition();
                String range = "bytes=" + mFileOffset + "-";
                // A positive mFileEnd closes the range: with mFileStart 0, a 1000-byte file and
                // mFileEnd 4999, the header is bytes=997-4999; otherwise it stays open-ended, as
                // in bytes=997-.
                if (mFileEnd > 0) {
                    range += String.valueOf(mFileEnd);
                }
                mHttpConn.setRequestProperty("Range", range);
                Log.e(TAG, "setStartDownloadPostion this: " + this +  ", range: " + range + ", mFileOffset: " + mFileOffset + ", mFileStart: " + mFileStart);
            }
        } catch (Exception e) {
            // Any failure leaves mHttpConn null, which startDownload treats as error 6 without
            // connecting.
            e.printStackTrace();
            Log.e(TAG, "initConnection() Exception : " + e.getMessage());
            mHttpConn = null;
        }
    }

    // 设置下载服务控制工具
    public void setNetworkControll(INetworkControll controll) {
        mNetworkControll = controll;
    }

    /**
     * The map is kept by reference and applied on every initConnection, including retries, so it
     * must be set before the download starts.
     */
    public void setDownloadRequestHeader(HashMap<String, String> header) {
        mHeader = header;
    }

    protected HashMap<String, String> getDownloadRequestHeader() {
        return mHeader;
    }

    // 开始下载
    @Override
    protected void startDownload() {
        Log.i(TAG, "startDownload this: " + this + ", mIsStop: " + mIsStop);
        
        initConnection();
        // Fails immediately with code 6; the retry logic in finally is not reached because this
        // return comes before the try.
        if (mHttpConn == null || mSavePath == null) {
            mErrorCode = 6;
            onDownloadError();
            return;
        }

        boolean isSuccess = false;
     
        try {
            mHttpConn.connect();
            int serverResponse = mHttpConn.getResponseCode();
            Log.i(TAG, "startDownload() this: " + this + ", responseCode: " + serverResponse);

            Map<String, List<String>> headerMap = mHttpConn.getHeaderFields();

            if (headerMap != null) {
                Log.e(TAG, "startDownload() Return header: " + headerMap.toString());

                // 响应错误,重定向时保留原错误码
                if (serverResponse != HttpURLConnection.HTTP_OK && serverResponse != HttpURLConnection.HTTP_PARTIAL) {
                    if (serverResponse == HttpURLConnection.HTTP_BAD_GATEWAY) {
                        mErrorCode = 2;
                    } else if (serverResponse != HttpURLConnection.HTTP_MOVED_PERM && serverResponse != HttpURLConnection.HTTP_MOVED_TEMP) {
                        mErrorCode = 2;
                    }

                } else {
                    String typeInfo = mHttpConn.getContentType();
                    Log.i(TAG, "startDownload() typeInfo: " + typeInfo);
                    // A text response under 5 KB is read as a possible HTML page with a meta
                    // refresh. getContentLength returns -1 when the length is unknown, which also
                    // passes this check. A text response without a usable URL falls through with
                    // isSuccess false and ends as code 6.
                    if (typeInfo != null && typeInfo.contains("text")) {
                        if (mHttpConn.getContentLength() < 5 * 1024) {
                            InputStream bis = mHttpConn.getInputStream();
                            String url = getRedirectUrl(bis);
                            bis.close();
                            Log.i(TAG, "startDownload getRedirectUrl() this: " + this + ", url: " + url);
                            if (!TextUtils.isEmpty(url)) {
                                if (mHttpConn != null) {
                                    mHttpConn.disconnect();
                                }
                                mDownloadUrl = url;
                                // 页面重定向,用新地址重新下载
                                mErrorCode = 12;
                                // Returning from inside try still runs the finally block, which
                                // sees code 12 and calls retryAgain with the new mDownloadUrl;
                                // with mMaxRetryTimes 0 the redirect ends in an error instead.
                                return;
                            }
                        }
                    } else {
                        Log.i(TAG, "startDownload() next onReceiveResponse: ");
                        // Must run before downloadFile: for a 200 it clears mSkipBytes and deletes
                        // the old temp file, so the append starts from an empty file.
                        onReceiveResponse(mHttpConn);

                        // 下载内容
                        if (!mIsStop) {
                            isSuccess = downloadFile();
                        }
                    }

                    // 下载未成功
                    if (!isSuccess) {
                        mErrorCode = 6;
                    } else {
                        mErrorCode = -1;
                    }
                }

            } else {
                mErrorCode = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startDownload Exception mIsStop: " + mIsStop + ", e.getMessage(): " + e.getMessage());
            if (!mIsStop) {
                String msg = e.getClass().toString() + ":" + e.getMessage() + "  ";
                mErrorCode = changeError(msg);
            }
        } finally {
            Log.e(TAG, "this: " + this + ", startDownload over need retry??? mIsStop: " + mIsStop + ", mErrorCode: " + mErrorCode);
            // When stopped, no callback fires at all; the caller that stopped the download owns
            // the outcome.
            if (!mIsStop) {
                // Local copy because stopDownload may set mHttpConn to null concurrently between
                // the check and the call.
                HttpURLConnection conn = mHttpConn;
                if (mErrorCode != -1 && conn != null) {
                    conn.disconnect();
                }
                if (mErrorCode == -1) {
                    onDownloadSuccess();
                } else if (mErrorCode == 12 || (mErrorCode == 2 && needRetry())) {
                    retryAgain();
                } else {
                    mErrorCode = 6;
                    onDownloadError();
                }
            } else {
                Log.e(TAG, "user stop downlaodFile, mIsStop: " + mIsStop);
            }
        }
    }

    // 当前网络是否允许重试
    private boolean needRetry() {
        // Without a controller, network errors (code 2) are never retried.
        if (mNetworkControll == null) {
            return false;
        }
        return mNetworkControll.canDownload();
    }

    // 重试连接
    private void retryAgain() {
        Log.e(TAG, "retryAgain() this: " + this + ", mIsStop: " + mIsStop + ", mRetryedTime: " + mRetryedTime); 
        // retryAgain calls startDownload recursively, so each retry nests one more stack frame
        // under the first call. It waits one second before the next attempt, and a stop during
        // that wait skips the restart without any callback.
        if (mRetryedTime < mMaxRetryTimes) {
            mRetryedTime++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!mIsStop) {
                startDownload();
            }
        } else {
            mErrorCode = 6;
            onDownloadError();
        }
    }

    // 获取已下载的位置
    long getDownloadedPosition() {
        // The result is mFileStart plus the file length, minus the 3 skip bytes when the file is
        // long enough; a missing file gives just mFileStart.
        long len = mFileStart;
        File file = new File(mSavePath);
        if (file != null && file.exists()) {
            long length = file.length();
            if (length > DEFAULT_SKIP_BYTES) {
                // mSkipBytes is set only here; for an absent or short file it keeps whatever value
                // it already had.
                mSkipBytes = DEFAULT_SKIP_BYTES;
                length -= DEFAULT_SKIP_BYTES;
            }
            len += length;
            Log.i(TAG, "getDownloadedPosition length: " + length);
        }
        Log.i(TAG, "getDownloadedPosition mFileStart: " + mFileStart + ", fileOffset: " + len);
        return len;
    }

    // 下载大小变化
    @Override
    protected void onSizeChanged(long downFileSize) {
        // Stops progress callbacks once a stop has been requested, even if a read was already in
        // flight.
        if (!mIsStop) {
            super.onSizeChanged(downFileSize);
        }
    }

    // 接收响应
    protected void onReceiveResponse(HttpURLConnection conntion) {
        try {
            Log.e(TAG, "onReceiveResponse thread: " + this + ", Return header: " + conntion.getHeaderFields().toString());
            int serverResponse = conntion.getResponseCode();
            Log.e(TAG, "responseCode: " + serverResponse + ", mDownloadUrl: " + mDownloadUrl);

            long fileLength = conntion.getContentLength();
            String type = conntion.getContentType();
            Log.e(TAG, "content type: " + type + ", fileLength: " + fileLength);
            
            // A 200 means the server ignored Range and sends the whole body, so offsets are zeroed
            // and no bytes are skipped.
            if (serverResponse == HttpURLConnection.HTTP_OK) {// 返回完整内容,从头下载
                mFileStart = 0;
                mFileOffset = 0;
                mSkipBytes = 0;
            }
            long totalSize = 0;
            // If the length is unknown (-1) or not larger than the skip, both sizes are reported
            // as 0. Otherwise, with offset 997, Content-Length 4003 and skip 3, totalSize is 5000
            // and fileLength is 4000 new bytes.
            if (fileLength - mSkipBytes <= 0) {
                fileLength = 0;
            } else {
                totalSize = mFileOffset + fileLength;
                fileLength -= mSkipBytes;
            }
            Log.i(TAG, "onLengthReturned mFileOffset: " + mFileOffset + ", contentLength: " + fileLength + ", totalSize: " + totalSize);
            
            // A header such as "bytes 997-4999/5000" overrides totalSize with 5000; an unknown
            // total such as "*" fails to parse and keeps the computed value.
            String range = conntion.getHeaderField("Content-Range");
            if (range != null) {
                String strs[] = range.split("/");
                if (strs != null && strs.length > 1) {
                    try {
                        totalSize = Long.parseLong(strs[1]);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "onReceiveResponse() unknown total in Content-Range: " + range);
                    }
                }
            } 
            
            boolean has = serverResponse == HttpURLConnection.HTTP_PARTIAL;
            ResponseInfo info = new ResponseInfo(fileLength, totalSize, has);
            onLengthReturned(info);
            // For a full (non-206) response the existing file is removed, so downloadFile's append
            // mode writes the body from the start.
            if (!info.isPartial()) {
                File file = new File(mSavePath);
                if (file.exists()) {
                    file.delete();
                    Log.e(TAG, "responseCode is 200, delete temp file : " + file.getAbsolutePath() + ", skip: " + mSkipBytes);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "onReceiveResponse() Exception : " + e.getMessage());
        }
    }

    // 获取重定向的url
    private String getRedirectUrl(InputStream is) {
        String url = null;

        try {

            if (is != null) {
                // Reads the whole body one byte at a time into memory and decodes it with the
                // platform default charset.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                while (true) {
                    int c = is.read();
                    if (c == -1)
                        break;
                    os.write(c);
                }

                // Matches only a meta tag whose http-equiv comes before content, both
                // double-quoted, with the tag closing right after the content value. For
                // content="0;url=next.html", the ";url=" lookup, which is case-sensitive and
                // allows no space, yields next.html.
                Pattern p = Pattern.compile("(<meta.+?http-equiv=\"(.+?)\".+?content=\"(.+?)\">)");
                Matcher m = p.matcher(new String(os.toByteArray()));
                while (m.find()) {
                    String text = m.group(2);
                    if (text != null && text.equalsIgnoreCase("refresh")) {
                        text = m.group(3);
                        if (text != null) {
                            int offset = text.indexOf(";url=");
                            if (offset >= 0) {
                                url = text.substring(offset + ";url=".length());
                                Log.e(TAG, "getRedirectUrl() url : " + url);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure returns null, which startDownload treats as no redirect.
            e.printStackTrace();
        }
        return url;
    }

    // 下载文件
    protected boolean downloadFile() throws Exception {
        InputStream is = null;
        boolean flag = false;
        int downFileSize = 0;
        Log.i(TAG, "downloadFile() skip: " + mSkipBytes);
        try {
            is = mHttpConn.getInputStream();
            // Append mode continues the existing temp file; onReceiveResponse has already deleted
            // it when a full body is expected.
            mFos = new FileOutputStream(mSavePath, true);
            while (mSkipBytes > 0) {
                // skip may return 0 without reaching the end of the stream, so one byte is read
                // instead; end of stream stops the skipping early.
                long skipped = is.skip(mSkipBytes);
                if (skipped <= 0) {
                    if (is.read() == -1) {
                        break;
                    }
                    skipped = 1;
                }
                mSkipBytes -= (int) skipped;
            }
            mSkipBytes = 0;
            
            byte[] data = new byte[READ_SIZE];
            // The loop ends on end of stream or a stop, and the flag is checked again so data read
            // after a stop is not written.
            while (!mIsStop && (downFileSize = is.read(data)) != -1) {
               
                if (!mIsStop) {
                    mFos.write(data, 0, downFileSize);
                    onSizeChanged(downFileSize);
                }
            }

            Log.i(TAG, "thread: thread " + this + ", mIsStop: " + mIsStop + ", downFileSize: " + downFileSize);
            if (mFos != null) {
                mFos.flush();
            }
            // Success only when the stream ended without a stop; a stop during the last read still
            // returns false.
            if (!mIsStop) {
                flag = true;
            }
        } finally {
            try {
                if (mFos != null) {
                    // mFos may already have been closed and set to null by stopDownload; close
                    // failures here are only logged, so they cannot change the result.
                    mFos.close();
                }
                if (is != null) {
                    is.close();
                }
                
                if (mHttpConn != null) {
                    mHttpConn.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "download thread close output error!");
            }
        }
        return flag;
    }

    // 停止下载
    @Override
    public void stopDownload() {
        // Set first so startDownload's exception and finally paths see the stop before the
        // disconnect causes read errors.
        mIsStop = true;
        Log.e(TAG, "this: " + this + ", stopDownload mIsStop: " + mIsStop + ", thead: " + this + ",mHttpConn: " + mHttpConn);
        // Above API 18 the stream is closed on the caller's thread and the disconnect runs on a
        // new thread; on older versions the disconnect runs synchronously on the caller's thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                if (mFos != null) {
                    mFos.flush();
                    mFos.close();
                    mFos = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "file os close fail");
                e.printStackTrace();
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (mHttpConn != null) {
                            mHttpConn.disconnect();
                            mHttpConn = null;
                        }
                    } catch (Exception e) {
                        mHttpConn = null;
                    }
                }
            }).start();
        } else {
            try {
                if (mHttpConn != null) {
                    long startTime = System.currentTimeMillis();
                    mHttpConn.disconnect();
                    long endTime = System.currentTimeMillis();
                    mHttpConn = null;
                    Log.i(TAG, "thread: downloadStop, time use: " + (endTime - startTime) + ", thread: " + this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "stopDownload() Exception : " + e.getMessage());
            }
        }

    }

    // 将异常信息转换为错误码
    private int changeError(String error) {
        // "class java.net.SocketTimeoutException:timeout" maps to 2. A message with ENETUNREACH is
        // kept out of 2 and, unless it also holds ENOSPC (5) or ENOENT (4), becomes 6.
        int errorInt;
        if ((error.contains(ErrorType.ENET) || error.contains(ErrorType.EUNEXPECTED_END_OF_STREAM)) && !error.contains(ErrorType.ENETUNREACH)) {
            errorInt = 2;
        } else if (error.contains(ErrorType.ENOSPC)) {
            errorInt = 5;
        } else if (error.contains(ErrorType.ENOENT)) {
            errorInt = 4;
        }else {
            errorInt = 6;
        }

        return errorInt;
    }

}
