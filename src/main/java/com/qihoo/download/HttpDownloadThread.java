/*
 * Downloads one URL over HTTP GET into a local file, and resumes from the bytes already saved when
 * range requests are enabled. startDownload builds the connection through initConnection, which
 * asks getDownloadedPosition for a start offset that re-requests an overlap before the end of the
 * saved data. onReceiveResponse works out the lengths and reports them, and downloadFile discards
 * the overlap and appends the rest. Each attempt leaves its result in mErrorCode, and the finally
 * block of startDownload turns that code into success, failure or a retry. stopDownload sets the
 * shared volatile mIsStop flag and disconnects the shared connection, and both the read loop and
 * the retry path check that flag.
 */
package com.qihoo.download;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDownloadThread extends AbsDownloadThread {
    private static final String TAG = "HttpDownloadThread";
    protected HttpURLConnection mHttpConn = null;
    /**
     * Written by stopDownload and read by the download loop and the retry path; it is volatile so
     * that a stop set from another thread is seen between reads.
     */
    protected volatile boolean mIsStop = false;
    private static final int CONNECT_TIME_OUT = 30000;
    private static final int READ_TIME_OUT = 30000;

    private FileOutputStream mFos = null;

    protected static final int READ_SIZE = 10240;
    /**
     * Absolute byte position asked for in the Range header. It is reset to 0 when the server
     * answers 200, and together with the range start it gives the matching position in the saved
     * file.
     */
    protected long mFileOffset;
    /**
     * Set to true the first time range support is seen and never set back to false, so later
     * retries also open the file for appending.
     */
    protected boolean mIsRange;

    protected int mMaxRetryTimes = DEFAULT_RETRY_TIMES;
    private static final int DEFAULT_RETRY_TIMES = 0;
    /**
     * Counts retries across the recursive startDownload calls. Nothing in this class resets it, so
     * mMaxRetryTimes caps the whole life of the instance.
     */
    private int mRetryedTime;
    protected INetworkControll mNetworkControll;
    private HashMap<String, String> mHeader;
    /**
     * Number of bytes before the end of the saved file that are requested again and must be
     * dropped from the stream before writing; 0 when there is no overlap.
     */
    private int mSkipBytes = 0;
    private static final int DEFAULT_SKIP_BYTES = 2048;

    /**
     * Substrings that changeError looks for in an exception's class name and message.
     */
    class ErrorType {
        private static final String ENETUNREACH = "ENETUNREACH";	    // 网络不可访问错误讯息
        private static final String ENOSPC = "ENOSPC";	                // 设备上没有剩余空间
        private static final String ENOENT ="ENOENT";	                // 档案或目录路径找不到
        private static final String ENET = "java.net";
        private static final String EUNEXPECTED_END_OF_STREAM ="unexpected end of stream";
    }

    /**
     * maxRetryTimes replaces the default of 0. With 0, retryAgain reports an error at once, so
     * even a meta-refresh redirect that was found is not followed.
     */
    public HttpDownloadThread(String downloadUrl, String savePath, int maxRetryTimes) {
        super(downloadUrl, savePath);
        mMaxRetryTimes = maxRetryTimes;
        Log.i(TAG, "HttpDownloadThread create: " + this + ", downloadUrl: " + downloadUrl + ", savePath: " + savePath + ", maxRetryTimes: " + maxRetryTimes);
    }

    /**
     * Any failure here, such as a malformed URL, leaves mHttpConn null, and startDownload turns
     * that into error 6 without a retry.
     */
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
                // This is a static setting that applies to every HttpURLConnection, not only to
                // this connection.
                HttpURLConnection.setFollowRedirects(true);

                if (mHeader != null) {
                    Iterator<Map.Entry<String, String>> iter = mHeader.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        Log.e(TAG, entry.getKey() + ": " + entry.getValue());
                        mHttpConn.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                if (mRangeInfo.isSupportRange()) {
                    mIsRange = true;
                    // The offset already includes the overlap to re-fetch, so the request starts
                    // inside data that is on disk.
                    mFileOffset = getDownloadedPosition();
                    String rangeInfo = mRangeInfo.getRangeInfo(mFileOffset);
                    if (!TextUtils.isEmpty(rangeInfo)) {
                        mHttpConn.setRequestProperty("Range", rangeInfo);
                        Log.d(TAG, "Range: "+rangeInfo);
                    }

                }

                Log.e(TAG, "setStartDownloadPostion this: " + this + ", mIsRange: " + mIsRange + ", mFileOffset: " + mFileOffset + ", mFileStart: " + mRangeInfo.getRangeFrom());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initConnection() Exception : " + e.getMessage());
            mHttpConn = null;
        }
    }

    public void setNetworkControll(INetworkControll controll) {
        mNetworkControll = controll;
    }

    public void setDownloadRequestHeader(HashMap<String, String> header) {
        mHeader = header;
    }

    protected HashMap<String, String> getDownloadRequestHeader() {
        return mHeader;
    }

    /**
     * Runs one attempt and, unless stopped, settles it in finally as success, error or retryAgain.
     * retryAgain calls this method again, so retries nest on the same stack. Only 200 and 206 can
     * produce a file; a small text body is scanned for a meta-refresh target instead of being
     * saved.
     */
    @Override
    protected void startDownload() {
        Log.i(TAG, "startDownload this: " + this + ", mIsStop: " + mIsStop);

        initConnection();

        if (mHttpConn != null && mSavePath != null) {
            InputStream is = null;
            try {
                mHttpConn.connect();

                int responseCode = mHttpConn.getResponseCode();

                Log.i(TAG, "startDownload() this: " + this + ", responseCode: " + responseCode);

                Map<String, List<String>> headerMap = mHttpConn.getHeaderFields();

                if (headerMap != null) {
                    Log.e(TAG, "startDownload() Return header: " + headerMap.toString());
                    // get the http response information

                    if (responseCode == 200 || responseCode == 206) {
                        is = mHttpConn.getInputStream();
                        String typeInfo = mHttpConn.getContentType();

                        Log.i(TAG, "startDownload() typeInfo: "+typeInfo);

                        boolean downloadStatus = false;
                        // A text content type means the server sent a page rather than the file.
                        // Such a body is never written to disk, and without a redirect it ends as
                        // error 6.
                        if (typeInfo != null && typeInfo.contains("text")) {
                            // serve returns a webpage
                            if (mHttpConn.getContentLength() < 5 * 1024) {
                                String url = getRedirectUrl(is);
                                is.close();
                                Log.i(TAG, "startDownload getRedirectUrl() this: "+this+", url: "+url);
                                if(!TextUtils.isEmpty(url)) {
                                    if (mHttpConn != null) {
                                        mHttpConn.disconnect();
                                    }
                                    // The return still runs the finally block, where code 12 goes
                                    // to retryAgain. The next attempt then fetches the new URL and
                                    // uses up one retry.
                                    mDownloadUrl = url;
                                    mErrorCode = 12;
                                    return;
                                }
                            }
                        } else {
                            Log.i(TAG, "startDownload() next onReceiveResponse: ");

                            // body
                            onReceiveResponse(mHttpConn, is);

                            if (!mIsStop) {
                                downloadStatus = downloadFile(is);
                            }
                        }

                        // False here covers three cases: a stop during the transfer, a text page
                        // with no redirect, and a text page of 5 KB or more.
                        if (!downloadStatus) {
                            mErrorCode = 6;
                        } else {
                            mErrorCode = -1;
                        }
                    } else if (responseCode == 502) {
                        mErrorCode = 2;
                    } else if (responseCode != 301 && responseCode != 302) {
                        mErrorCode = 2;
                    }
                } else {
                    mErrorCode = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.e(TAG, "startDownload Exception mIsStop: " + mIsStop + ", e.getMessage(): " + e.getMessage());

                if (!mIsStop) {

                    // For example, a java.net.SocketTimeoutException gives text containing
                    // "java.net", and changeError maps that to code 2, the only error code that
                    // can retry.
                    String error = e.getClass().toString() + ":" + e.getMessage() + "  ";
                    mErrorCode = changeError(error);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e(TAG, "this: " + this + ", startDownload over need retry??? mIsStop: " + mIsStop + ", mErrorCode: " + mErrorCode);

                if (!mIsStop) {
                    // stopDownload's background thread may set mHttpConn to null, so the field is
                    // read once into a local before the check and the call.
                    HttpURLConnection conn = mHttpConn;
                    if (mErrorCode != -1 && conn != null) {
                        conn.disconnect();
                    }
                    if (mErrorCode == -1) {
                        onDownloadSuccess();
                    } else if (mErrorCode != 12 && (mErrorCode != 2 || !needRetry())) {
                        mErrorCode = 6;
                        onDownloadError();
                    } else {
                        retryAgain();
                    }
                } else {
                    Log.e(TAG, "user stop downlaodFile, mIsStop: " + mIsStop);
                }
            }
        } else {
            mErrorCode = 6;
            onDownloadError();
        }

    }

    /**
     * Network errors get no retry without a network controller. Redirects (code 12) do not consult
     * it.
     */
    private boolean needRetry() {
        return ((mNetworkControll != null) && (mNetworkControll.canDownload()));
    }

    /**
     * Sleeps one second and starts a new attempt while retries remain. Once mRetryedTime reaches
     * mMaxRetryTimes the download fails with code 6. A stop during the sleep ends the download
     * without any callback.
     */
    private void retryAgain() {
        Log.e(TAG, "retryAgain() this: " + this + ", mIsStop: " + mIsStop + ", mRetryedTime: " + mRetryedTime);
        if (mRetryedTime < mMaxRetryTimes) {
            mRetryedTime++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (!mIsStop) {
                startDownload();
            }
        } else {
            mErrorCode = 6;
            onDownloadError();
        }
    }

    /**
     * Returns the absolute offset to request: the range start (at least 0), plus the saved length,
     * less an overlap kept in mSkipBytes. Example: a range start of 1000 and a 5000-byte file give
     * a skip of 2048 and an offset of 1000 + 2952 = 3952. When the file is missing or empty,
     * mSkipBytes keeps the value it had.
     */
    long getDownloadedPosition() {
        long fileOffset = Math.max(0, mRangeInfo.getRangeFrom());
        File tempFile = new File(mSavePath);
        if (tempFile != null && tempFile.exists()) {
            long length = tempFile.length();
            if (length > 0) {
                if (length > DEFAULT_SKIP_BYTES) {
                    mSkipBytes = DEFAULT_SKIP_BYTES;
                } else {
                    // Small files keep one byte counted. A 100-byte file gives a skip of 99 and
                    // adds 1 to the offset; a 1-byte file gives a skip of 0.
                    mSkipBytes = (int) length - 1;
                }

                length -= mSkipBytes;
            }
            fileOffset += length;

            Log.i(TAG, "getDownloadedPosition length: " + length);
        }
        Log.i(TAG, "getDownloadedPosition mFileStart: " + mRangeInfo.getRangeFrom() + ", fileOffset: " + fileOffset);
        return fileOffset;
    }

    /**
     * Progress is not passed on once a stop has been requested.
     */
    @Override
    protected void onSizeChanged(long downFileSize) {
        if (!mIsStop) {
            super.onSizeChanged(downFileSize);
        }
    }

    /**
     * Works out how many new bytes will arrive and the full file size, and hands both to
     * onLengthReturned. On a non-partial answer it deletes the saved file so writing starts over.
     * IOExceptions are only logged, so the caller still goes on to downloadFile.
     */
    protected void onReceiveResponse(HttpURLConnection conntion, InputStream is) {
        try {
            Log.e(TAG, "onReceiveResponse thread: " + this + ", Return header: " + conntion.getHeaderFields().toString());

            int responseCode = conntion.getResponseCode();

            Log.e(TAG, "responseCode: " + responseCode + ", mDownloadUrl: " + mDownloadUrl);
            long contentLength = conntion.getContentLength();

            String contentType = conntion.getContentType();

            Log.e(TAG, "content type: " + contentType + ", fileLength: " + contentLength);

            // A 200 means the server sent the whole body, so there is no offset and nothing to
            // skip.
            if (responseCode == 200) {
                mFileOffset = 0;
                mSkipBytes = 0;
            }

            long totalSize = 0;
            // Example: an offset of 3952, a 10000-byte body and a skip of 2048 give a totalSize of
            // 13952 and 7952 new bytes. A body no longer than the skip gives 0 for both.
            if (contentLength - mSkipBytes <= 0) {
                contentLength = 0;
            } else {
                totalSize = mFileOffset + contentLength;
                contentLength -= mSkipBytes;
            }
            

            Log.i(TAG, "onLengthReturned mFileOffset: " + mFileOffset + ", contentLength: " + contentLength+", totalSize: "+totalSize
                    +", mRangeInfo.getRangeEnd(): "+mRangeInfo.getRangeEnd());


            // When the range end does not match the computed size, the total is taken from
            // Content-Range, such as 13952 from "bytes 3952-13951/13952". A "*" total fails to
            // parse, and the computed size is kept.
            if (!mRangeInfo.isSupportRange() || mRangeInfo.getRangeEnd() <= 0
                    || (mRangeInfo.getRangeEnd()+1) != totalSize) {
                String contentRange = conntion.getHeaderField("Content-Range");

                if (contentRange != null) {
                    String[] strs = contentRange.split("/");
                    if (strs != null && strs.length > 1) {
                        try {
                            totalSize = Long.parseLong(strs[1]);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "onReceiveResponse() unknown total in Content-Range: " + contentRange);
                        }
                    }
                }
            }
            Log.i(TAG, "mRangeInfo.getFileSize(): "+mRangeInfo.getFileSize()+", totalSize: "+totalSize+", mSkipBytes: "+mSkipBytes);

            // A total that differs from the size known before may mean the file changed on the
            // server. checkFile compares the re-sent overlap with the saved bytes, and on a match
            // the known size is kept.
            if (mSkipBytes > 0 && mRangeInfo.getFileSize() > 0 && mRangeInfo.getFileSize() != totalSize) {
                boolean equals = checkFile(totalSize, is);
                if (equals) {
                    totalSize = mRangeInfo.getFileSize();
                }
            }

            ResponseInfo info = new ResponseInfo(contentLength, totalSize, (responseCode == 206));
            onLengthReturned(info);
            // The delete runs after onLengthReturned, and downloadFile creates the file again when
            // it opens it.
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

    /**
     * Reads the whole body into memory one byte at a time and decodes it with the platform default
     * charset. It returns the text after ";url=" in the content of the first meta tag whose
     * http-equiv is refresh (matched case-insensitively) and whose content holds that marker. For
     * content="0;url=next" it returns "next". With no such tag, or on any exception, it returns
     * null.
     */
    private String getRedirectUrl(InputStream is) {
        try {
            if (is != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (true) {
                    int b = is.read();
                    if (b == -1) {
                        break;
                    } else {
                        baos.write(b);
                    }
                }

                Pattern pattern = Pattern
                        .compile("(<meta.+?http-equiv=\"(.+?)\".+?content=\"(.+?)\">)");
                Matcher matcher = pattern.matcher(new String(baos.toByteArray()));
                while (matcher.find()) {
                    String equiv = matcher.group(2);
                    if (equiv != null && equiv.equalsIgnoreCase("refresh")) {
                        String content = matcher.group(3);
                        if (content != null) {
                            // This match is case-sensitive and allows no space, so "0; URL=next"
                            // is not found.
                            String pattern2 = ";url=";
                            int index = content.indexOf(pattern2);
                            if (index >= 0) {
                                String url = content
                                        .substring(index + pattern2.length());
                                Log.e(TAG, "getRedirectUrl() url : " + url);
                                return url;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the body to the save path and returns true only if the stream ended without a stop.
     * The file and the connection are closed in finally. Exceptions from reading or writing reach
     * startDownload, which maps them with changeError.
     */
    protected boolean downloadFile(InputStream is) throws Exception {
        boolean ret = false;
        int downFileSize = 0;
        Log.i(TAG, "downloadFile() skip: " + mSkipBytes+", mIsRange: "+mIsRange);
        try {
            // The append flag follows mIsRange, so a resumed download adds to the saved bytes.
            // After a 200 the file was deleted, and this creates an empty one.
            mFos = new FileOutputStream(mSavePath, mIsRange);

            if (mIsRange) {
                // Example: after a 200 with a range start of 1000, the offset and skip are 0 and
                // the new file is empty. The difference is then 1000, and the stream is moved
                // forward to the range start.
                long diffLength = checkFileSkip();
                Log.e(TAG, "checkFileSkip mIsRange: " + mIsRange + ", diffLength: " + diffLength);
                if (diffLength > 0) {
                    skipFully(is, diffLength);
                }
            }

            // Drops the re-sent overlap so that bytes already on disk are not written twice.
            if (mSkipBytes > 0) {
                skipFully(is, mSkipBytes);
                mSkipBytes = 0;
            }


            byte[] cBuffer = new byte[READ_SIZE];

            // 继续下载
            while (!mIsStop && (downFileSize = is.read(cBuffer)) != -1) {
                // The read can block, and this second check keeps a buffer read after a stop from
                // being written.
                if (mIsStop) {
                    break;
                }

                mFos.write(cBuffer, 0, downFileSize);
                onSizeChanged(downFileSize);

            }

            Log.i(TAG, "thread: thread " + this + ", mIsStop: " + mIsStop + ", downFileSize: " + downFileSize);

            if (mFos != null ) {
                mFos.flush();
            }

            // A stop makes the result false, but startDownload skips all callbacks when stopped
            // anyway.
            if (!mIsStop) {
                ret = true;
            }

        } finally {
            try {
                if (mFos != null) {
                    mFos.close();
                }
                if (mHttpConn != null) {
                    mHttpConn.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "download thread close output error!");
            }
        }
        return ret;
    }

    /**
     * Returns how many bytes the saved file holds beyond what the request accounted for, never
     * less than 0. Example: a 5000-byte file, an offset of 3952, a range start of 1000 and a skip
     * of 2048 give 5000 - 5000 = 0. If the file had grown to 5500 meanwhile, 500 extra bytes would
     * be skipped.
     */
    private long checkFileSkip() {
        long l = 0;
        File file = new File(mSavePath);

        if (file.exists()) {
            long length = file.length();
            Log.e(TAG, "checkFileSkip file.length(): " + length + ", mFileOffset: " + mFileOffset + ", mSkipBytes: " + mSkipBytes + ", rangeFrom: "+mRangeInfo.getRangeFrom());

            long diffLength = length - (mFileOffset - Math.max(0, mRangeInfo.getRangeFrom()) + mSkipBytes);
            l = Math.max(0, diffLength);
        }
        return l;
    }

    /**
     * skip may return 0 without reaching the end, so one byte is read instead. A -1 from that read
     * throws an EOFException whose message changeError maps to the retryable code 2.
     */
    private InputStream skipFully(InputStream in, long howMany) throws Exception {
        long remainning = howMany;
        while (remainning > 0) {
            long len = in.skip(remainning);
            if (len <= 0) {
                if (in.read() == -1) {
                    throw new EOFException("unexpected end of stream");
                }
                len = 1;
            }
            Log.d(TAG, "skipFully len: "+len+", remainning: "+remainning+", howMany: "+howMany);
            remainning -= len;
        }
        return in;
    }

    /**
     * Sets the flag first so the loop and the retry path see it, flushes the open file, then
     * disconnects. On API levels above 18 the disconnect runs on a new thread, so this call does
     * not wait for it. The file itself is closed by downloadFile's finally block.
     */
    @Override
    public void stopDownload() {

        mIsStop = true;

        Log.e(TAG, "this: " + this + ", stopDownload mIsStop: " + mIsStop + ", thead: " + this+",mHttpConn: "+mHttpConn);

        if (Build.VERSION.SDK_INT > 18) {
            long time = System.currentTimeMillis();
            try {
                if (mFos != null) {
                    mFos.flush();
                    Log.i(TAG, "stopDownload flush, time use: " + (System.currentTimeMillis() - time)+", thread: "+this);
                    Log.i(TAG, "stopDownload close, time use: " + (System.currentTimeMillis() - time)+", thread: "+this);
                }
            } catch (IOException e1) {
                Log.e(TAG, "file os close fail");
                e1.printStackTrace();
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
                    long start = System.currentTimeMillis();
                    mHttpConn.disconnect();
                    long end = System.currentTimeMillis();
                    mHttpConn = null;
                    Log.i(TAG, "thread: downloadStop, time use: " + (end - start)+", thread: "+this);
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.e(TAG, "stopDownload() Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Maps the exception text built in startDownload to a code by substring: network text gives 2,
     * no space gives 5, a missing path gives 4, and anything else gives 6. Example: a java.net
     * exception whose message holds "ENETUNREACH" fails the first test and, lacking the other two
     * markers, gives 6.
     */
    private int changeError(String errorCode) {
        int code;

        if ((errorCode.contains(ErrorType.ENET) || errorCode.contains(ErrorType.EUNEXPECTED_END_OF_STREAM)) && !errorCode.contains(ErrorType.ENETUNREACH)) {
            code = 2;
        } else if (errorCode.contains(ErrorType.ENOSPC)) {
            code = 5;
        } else if (errorCode.contains(ErrorType.ENOENT)) {
            code = 4;
        } else {
            code = 6;
        }
        return code;
    }

    /**
     * Called only when an overlap exists and the server total differs from the known file size.
     */
    private boolean checkFile(long totalSize, InputStream is) throws IOException {
        boolean equals = false;
        // Only near-equal sizes, under 100 bytes apart, are compared. The MD5 of the re-sent
        // overlap must match the bytes on disk at mFileOffset less the range start. Either way the overlap has been
        // read from the stream, so mSkipBytes is cleared to stop a second skip.
        if (Math.abs(mRangeInfo.getFileSize() - totalSize) < 100) {
            byte[] buffer = readBytesFromInputStream(is, mSkipBytes);
            byte[] buffer2 = readFileFrom(mSavePath, mFileOffset - Math.max(0, mRangeInfo.getRangeFrom()), mSkipBytes);

            String md51 = MD5Utils.encode(buffer);
            String md52 = MD5Utils.encode(buffer2);

            Log.e(TAG, "checkFile md51: " + md51 + ", md52: "+md52);
            if (md51.equals(md52)) {
                equals = true;
            }
            mSkipBytes = 0;
        }
        return equals;
    }

    /**
     * Reads length bytes of the saved file starting at start. Returns null if the file is missing
     * or shorter than start plus length.
     */
    private byte[] readFileFrom(String filePath, long start, int length) {
        RandomAccessFile file = null;
        byte[] bytes = null;
        try {
            file = new RandomAccessFile(new File(filePath), "r");
            file.seek(start);
            bytes = new byte[length];
            file.readFully(bytes);
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 从指定的输入流中读取字节数。
     *
     * @param in 输入流
     * @param length 读取字节数
     * @return 返回读取的字节
     * @throws IOException
     */
    private static byte[] readBytesFromInputStream(InputStream in, int length) throws IOException {
        // If the stream ends early, the rest of the array stays zero, so the result always has
        // length bytes.
        byte[] bytes = new byte[length];
        int length_tmp = length;
        int index = 0;
        int readSize = -1;
        while ((readSize = in.read(bytes, index, length_tmp)) != -1) {
            length_tmp = length_tmp - readSize;
            if (length_tmp <= 0) {
                break;
            }
            index += readSize;
        }
        return bytes;
    }


    /**
     * Range settings for one download: a start, an end and a known file size, with getRangeInfo
     * building the Range header value.
     */
    public static class HttpRangeInfo {
        private boolean mSupportRange = false;
        /**
         * -1 means no start or end is set.
         */
        private long mRangeFrom = -1;
        private long mRangeEnd = -1;
        /**
         * 0 means the size is not known, which turns off the overlap check in onReceiveResponse.
         */
        private long mFileSize = 0;

        public boolean isSupportRange() {
            return mSupportRange;
        }

        public void setSupportRange(boolean supportRange) {
            mSupportRange = supportRange;
        }

        public void setRangeFrom(long from) {
            mRangeFrom = from;
        }

        public void setRangeEnd(long rangeEnd) {
            mRangeEnd = rangeEnd;
        }

        public long getRangeFrom() {
            return mRangeFrom;
        }

        public long getRangeEnd() {
            return mRangeEnd;
        }

        public void setFileSize(long fileSize) {
            mFileSize = fileSize;
        }

        public long getFileSize() {
            return mFileSize;
        }

        /**
         * Returns the support flag, the start and the end as text.
         */
        @Override
        public String toString() {

            if(mRangeFrom > -1) {
                String sProperty = "bytes="+mRangeFrom+"-";
                if(mRangeEnd > -1) {
                    sProperty += mRangeEnd;
                }
            }

            return "mSupportRange: "+mSupportRange+", mRangeFrom: "+mRangeFrom+", mRangeEnd: "+mRangeEnd;
        }

        /**
         * Builds "bytes=from-", or "bytes=from-end" when an end is set. For example, a from of
         * 3952 and an end of 9999 give "bytes=3952-9999", and a from of -1 gives an empty string.
         */
        public String getRangeInfo(long rangeFrom) {
            String sProperty = "";
            if(rangeFrom > -1) {
                sProperty = "bytes="+rangeFrom+"-";
                if(mRangeEnd > -1) {
                    sProperty += mRangeEnd;
                }
            }
            return sProperty;
        }
    }
}
