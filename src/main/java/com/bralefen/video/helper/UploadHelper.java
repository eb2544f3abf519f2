/*
 * Uploads a recorded video with a cover image in a fixed chain of stages. A background task grabs
 * an early frame and encodes it as a large JPEG and a small one of at most 32 KB. An init request
 * then returns an upload token. The file goes up through the LiveCloudUpload SDK while the cover
 * is posted at the same time. When the SDK reports success, a callback request sends dimensions,
 * duration and optional location, and every ending is logged and reported by statUpload. Stages
 * pass data through instance fields, so the setters must run before the stages that read them.
 */
package com.bralefen.video.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.base.BaseApplication;
import com.bralefen.camera.asyctask.ParallelAsyncTask;
import com.bralefen.env.AppEnv;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.network.Request.BaseHttpDataListener;
import com.bralefen.network.bean.UploadPicBean;
import com.bralefen.network.bean.UploadTokenInfo;
import com.bralefen.network.utils.Base64;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.usersdk.location.Location;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.Utils;
import com.qihoo.livecloud.upload.LiveCloudUpload;
import com.qihoo.livecloud.upload.LiveCloudUploadConfig;
import com.qihoo.livecloud.upload.LiveCloudUploadEvent;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.utils.UploadError;
import com.qihoo.utils.NetWorkState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

public class UploadHelper {
    /**
     * Status labels passed to statUpload; only STATUS_SUCCESS makes the stats request carry
     * error=0.
     */
    private static final String STATUS_CANCEL = "cancel";
    private static final String STATUS_FAILED = "failed";
    private static final String STATUS_SUCCESS = "success";
    /**
     * Stage codes given to onUploadFailed: 1 frame extraction, 2 init request, 3 SDK file upload,
     * 4 server callback request.
     */
    public static final int ERROR_UPLOAD_FAILED = 3;
    public static final int ERROR_CALLBACK_FAILED = 4;
    public static final int ERROR_INIT_FAILED = 2;
    public static final int ERROR_THUMBNAIL_FAILED = 1;
    private UploadCallback mOnUploadListener;
    private String mName;
    /**
     * Base64 of the large JPEG; it is posted as the cover and also hashed into mFileSign.
     */
    private String mVideoThumbnail;
    private String mShareFilePath;
    private String mFileSign;
    private long mFileSize;
    private long mPicSize;
    private int mPicWidth;
    private int mPicHeight;
    private String mDuration;
    /**
     * Result of the init request; null until it succeeds, and read afterwards by uploadCover,
     * doUploadCallback and statUpload.
     */
    private UploadTokenInfo mUploadInfo;
    /**
     * Handle of the running SDK upload; the SDK callbacks set it back to null, so cancel only acts
     * while an upload is in flight.
     */
    private LiveCloudUploadEvent mUploadEvent;
    /**
     * Big is the full frame at JPEG quality 90; small is the scaleBitmap result, at most 32 KB.
     */
    private byte[] mThumbDataBig;
    private byte[] mThumbDataSmall;

    /**
     * Parallel count the SDK picks for mFileSize; 0 makes initUpload send dtype "one", anything
     * above 0 sends "multi".
     */
    private int mParamParallel = 0;
    /**
     * Each timing field first holds a start timestamp and is replaced by the elapsed milliseconds
     * when its stage completes.
     */
    private long mTotalTime;
    private long mCallbackTime;
    private long mThumbnailTime;
    private long mInitTime;
    private long mUploadVideoTime;
    private long mUploadPicTime;

    private boolean mIsGamePreview;
    private boolean mLocationEnable;

    /**
     * Calls arrive in stage order: token, start, progress updates and cover result, then either
     * success or one onUploadFailed with a stage code.
     */
    public interface UploadCallback {
        void onUploadTokenGet(UploadTokenInfo info, byte[] bigData, byte[] smallData);
        void onUploadStart();
        void onUploadPictureSuccess(UploadPicBean bean);
        void onProgresschange(int progress);
        void onUploadSuccess();
        void onUploadFailed(int errorType);
    }

    public void setOnUploadListener(UploadCallback listener) {
        mOnUploadListener = listener;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setIsGamePreview(boolean isGame) {
        mIsGamePreview = isGame;
    }

    public void setLocationEnable(boolean enable) {
        mLocationEnable = enable;
    }

    /**
     * Entry point: extracts the frame off the caller's thread, and only a successful extraction
     * continues to initUpload.
     */
    public void uploadVideo(String shareFilePath) {
        mShareFilePath = shareFilePath;
        mTotalTime = System.currentTimeMillis();
        mThumbnailTime = System.currentTimeMillis();
        LogUtils.writeErrFile("thumbnail start");
        ParallelAsyncTask<Object, Void, Boolean> task = new ParallelAsyncTask<Object, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... arg0) {
                LogUtils.writeErrFile("thumbnail doInBackground");
                MediaMetadataRetriever retriever = null;
                boolean result = false;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(mShareFilePath);
                    // getFrameAtTime takes microseconds, so this asks for a frame at the very
                    // start; a null frame makes compress throw, which the catch turns into a
                    // thumbnail failure.
                    Bitmap bitmap = retriever.getFrameAtTime(5);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The large JPEG must be encoded before scaleBitmap, because scaleBitmap
                    // recycles the bitmap it is given.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    final byte[] bitmapBytes = baos.toByteArray();
                    mThumbDataBig = bitmapBytes;
                    mThumbDataSmall = scaleBitmap(bitmap);

                    mVideoThumbnail = Base64.encode(bitmapBytes);
                    mPicSize = bitmapBytes.length;
                    mPicWidth = bitmap.getWidth();
                    mPicHeight = bitmap.getHeight();
                    mDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The file sign hashes the cover text, the path and the device id together.
                    mFileSign = Utils.md5Appkey(mVideoThumbnail + mShareFilePath + Utils.getDeviceId());
                    try {
                        // If the size cannot be read, the exception is only printed and mFileSize
                        // keeps its previous value (0 on a fresh instance).
                        mFileSize = FileUtils.getFileSize(new File(mShareFilePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mParamParallel = LiveCloudUpload.getParallel(mFileSize);
                    mThumbnailTime = System.currentTimeMillis() - mThumbnailTime;
                    Log.e("wcb", "thumbnail time:" + mThumbnailTime);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    // The retriever is released on both the success and the failure path.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            };

            @Override
            protected void onPostExecute(Boolean result) {
                LogUtils.writeErrFile("thumbnail finish");
                // A false result stops the chain: the listener gets ERROR_THUMBNAIL_FAILED and the
                // failure is reported.
                if (result) {
                    initUpload();
                } else {
                    if (mOnUploadListener != null) {
                        mOnUploadListener.onUploadFailed(ERROR_THUMBNAIL_FAILED);
                    }
                    statUpload(STATUS_FAILED, "thumbnail_fail");
                }
            }

        };
        task.executeOnPoolExecutor();
    }

    /**
     * Re-encodes at JPEG quality 80 and halves both sides until the output is at most 32 KB. The
     * bitmap passed in is recycled on every path that returns: in the first loop pass, or at the
     * end when no halving was needed.
     */
    public static byte[] scaleBitmap(Bitmap originalBitmap) {
        ByteArrayOutputStream baosMin = new ByteArrayOutputStream();
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baosMin);
        int length = baosMin.size();

        Bitmap currentBitmap = originalBitmap;
        // halve the size until the JPEG fits in 32 KB
        while (length > 32 * 1024) {
            float scale = 2;
            // Integer halving, for example 1920x1080 to 960x540 to 480x270, stopping at the first
            // size whose JPEG is 32768 bytes or less.
            int newWidth = (int) (currentBitmap.getWidth() / scale);
            int newHeight = (int) (currentBitmap.getHeight() / scale);
            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(currentBitmap, newWidth, newHeight);
            try {
                baosMin.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
            baosMin = new ByteArrayOutputStream();
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baosMin);
            length = baosMin.size();
            // The previous bitmap is recycled only after its half-size copy has been made and
            // encoded.
            currentBitmap.recycle();
            currentBitmap = thumbBitmap;
        }

        byte[] result = baosMin.toByteArray();
        try {
            baosMin.close();
            currentBitmap.recycle();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the sign, size, name, parallel mode and game flag. A successful answer starts the
     * video and cover uploads together.
     */
    private void initUpload() {
        final File file = new File(mShareFilePath);
        mInitTime = System.currentTimeMillis();
        BaseCameraRequest request = new BaseCameraRequest(1,
                "http://video.example/android/work/sinit",
                new BaseHttpDataListener() {
            @Override
            public void onDataReturn(Object returnValue, String value) {
                mInitTime = System.currentTimeMillis() - mInitTime;
                Log.e("wcb", "init time:" + mInitTime);
                // mUploadInfo must be assigned before doUpload and uploadCover, since both read
                // its token or ids.
                mUploadInfo = (UploadTokenInfo)returnValue;
                if (mOnUploadListener != null) {
                    mOnUploadListener.onUploadTokenGet(mUploadInfo, mThumbDataBig, mThumbDataSmall);
                }
                doUpload(file, mUploadInfo.token); // 使用token去上传视频
                uploadCover(); // 使用token去上传封面图片
            }

            @Override
            public void onFailure(HttpError error) {
                // With error type 4103 and token info already held, the flow goes straight to the
                // server callback instead of failing the init stage.
                if (error.getErrorType() == 4103 && mUploadInfo != null) {
                    doUploadCallback();
                } else {
                    if (mOnUploadListener != null) {
                        mOnUploadListener.onUploadFailed(ERROR_INIT_FAILED);
                    }
                    statUpload(STATUS_FAILED, "init_fail");
                }
            }

            @Override
            public Class getParseClass() {
                return UploadTokenInfo.class;
            }

        });
        request.addPostParameter("fsign", mFileSign);
        request.addPostParameter("fsize", mFileSize + "");
        String name = mName;
        // An empty or null name falls back to the file's own name.
        if (TextUtils.isEmpty(name)) {
            name = file.getName();
        }
        request.addPostParameter("name", name);
        request.addPostParameter("dtype", mParamParallel > 0 ? "multi" : "one");
        request.addPostParameter("parallel", mParamParallel + "");
        request.addPostParameter("isgame", mIsGamePreview ? "1" : "0");
        HttpClient.addRequest(request);
    }

    /**
     * Runs alongside the SDK upload. A failure here is silent: the listener hears nothing and
     * nothing is reported.
     */
    private void uploadCover() {
        mUploadPicTime = System.currentTimeMillis();
        BaseCameraRequest request = new BaseCameraRequest(1,
                "http://video.example/android/work/upload",
                new BaseHttpDataListener() {
                    @Override
                    public void onDataReturn(Object returnValue, String value) {
                        mUploadPicTime = System.currentTimeMillis() - mUploadPicTime;
                        Log.e("wcb", "upload pic time:" + mUploadPicTime);
                        if (mOnUploadListener != null) {
                            UploadPicBean bean = (UploadPicBean)returnValue;
                            mOnUploadListener.onUploadPictureSuccess(bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {

                    }

                    @Override
                    public Class getParseClass() {
                        return UploadPicBean.class;
                    }

                });
        request.addPostParameter("videoid", mUploadInfo.videoid);
        request.addPostParameter("id", mUploadInfo.id);
        request.addPostParameter("cover", mVideoThumbnail);
        request.addPostParameter("width", mPicWidth + "");
        request.addPostParameter("height", mPicHeight + "");
        HttpClient.addRequest(request);
    }

    /**
     * Has no effect before doUpload starts or after the SDK has reported success or failure.
     */
    public void cancel() {
        if (mUploadEvent != null) {
            mUploadEvent.cancel();
        }
    }

    /**
     * 使用云存储SDK上传视频
     * @param file 视频文件
     * @param token 上传视频的凭证
     *
     */
    private void doUpload(final File file, String token) {
        LiveCloudUploadConfig config = new LiveCloudUploadConfig();
        config.setVer(AppEnv.getVersionName());
        config.setMid(Utils.getDeviceId());
        config.setRid(file.getAbsolutePath());
        // Session id built from an MD5 of the current time plus a random int.
        String sid = Utils.md5Appkey(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
        config.setSid(sid);
        //cid是开发者标识
        config.setCid("CID_PLACEHOLDER");
        //uid是用户标识，这里填0
        config.setUid("0");
        //net是网络类型
        config.setNet(NetWorkState.getNetWorkTypeStr(BaseApplication.getContext()));
        mUploadVideoTime = System.currentTimeMillis();
        if (mOnUploadListener != null) {
            mOnUploadListener.onUploadStart();
        }
        // Keeps the returned handle so cancel can stop this upload.
        mUploadEvent = LiveCloudUpload.uploadFile(file, token, config, new OnUploadListener() {

            @Override
            public void onSuccess(String url) {
                mUploadEvent = null;
                // The callback request is posted to the UI thread; the video time below is
                // computed right after posting, without waiting for it.
                ThreadHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("xwc","文件上传成功");
                        doUploadCallback();
                    }
                });
                mUploadVideoTime = System.currentTimeMillis() - mUploadVideoTime;
                Log.e("wcb", "upload success video time:" + mUploadVideoTime + " url: " + mUploadInfo.share.webUrl);
            }

            @Override
            public void onProgress(long totalLength, long currentLength) {
                Log.e("wcb", "upload progress:" + totalLength + "," + currentLength);
                // The fraction is scaled to 0..60 for the listener; for example 5 MB of 10 MB
                // gives 0.5, reported as 30.
                float livecloudProgress = (float) currentLength / (float) totalLength;
                if (mOnUploadListener != null) {
                    mOnUploadListener.onProgresschange((int) (60 * livecloudProgress));
                }
            }

            @Override
            public void onBlockProgress(int blockIndex, int blockLength) {
                Log.e("wcb", "upload block progress:" + blockIndex + "," + blockLength);
            }

            @Override
            public void onFailed(UploadError error) {
                // An SDK failure ends the chain with ERROR_UPLOAD_FAILED; the callback request is
                // never sent.
                mUploadEvent = null;
                if (mOnUploadListener != null) {
                    mOnUploadListener.onUploadFailed(ERROR_UPLOAD_FAILED);
                }
                statUpload(STATUS_FAILED, error.toString());
            }
        });
    }

    /**
     * Builds one bracketed line with the status, sizes, ids and stage timings, writes it to the
     * error log file and sends it as a GET to the stats endpoint. mTotalTime becomes the elapsed
     * time since uploadVideo. A stage that never finished still shows its raw start timestamp.
     */
    public void statUpload(String status, String msg) {
        mTotalTime = System.currentTimeMillis() - mTotalTime;
        StringBuilder builder = new StringBuilder();
        builder.append("[status:" + status + "]");
        builder.append("[msg:" + msg + "]");
        builder.append("[deviceid:" + Utils.getDeviceId() + "]");
        builder.append("[filesign:" + mFileSign + "]");
        // Before init succeeds there is no video id, so 0 is written.
        builder.append("[id:" + (mUploadInfo != null ? mUploadInfo.videoid : 0) + "]");
        builder.append("[vsize:" + mFileSize + "]");
        builder.append("[imgsize:" + mPicSize + "]");
        builder.append("[p:" + mParamParallel + "]");
        builder.append("[cost:" + mTotalTime + "]");
        int simtype = NetWorkState.getSimOperatorInfo(BaseApplication.getContext());
        String nettype = "";
        // The SIM operator codes 2, 3 and 4 map to the mobile, unicom and telecom prefixes; any
        // other value gives unknown.
        if (simtype == 2) {
            nettype = "mobile-";
        } else if (simtype == 3) {
            nettype = "unicom-";
        } else if (simtype == 4) {
            nettype = "telecom-";
        } else {
            nettype = "unknown-";
        }
        builder.append("[nettype:" + nettype + NetWorkState.getNetWorkTypeStr(BaseApplication.getContext())+ "]");
        builder.append("[thumbnail_time:" + mThumbnailTime + "]");
        builder.append("[init_time:" + mInitTime + "]");
        builder.append("[pic_time:" + mUploadPicTime + "]");
        builder.append("[video_time:" + mUploadVideoTime + "]");
        builder.append("[callback_time:" + mCallbackTime + "]");

        String data = builder.toString();
        Log.e("wcb", "upload state:" + data);
        LogUtils.writeErrFile(data);

        //上报统计
        BaseCameraRequest request = new BaseCameraRequest(0, "http://stats.example/pixel.gif", null);
        request.addGetParameter("event", "fp");
        // error is 0 only for the success status; every failure label sends 1.
        request.addGetParameter("error", (STATUS_SUCCESS.equals(status)?0:1) + "");
        request.addGetParameter("data", data);
        HttpClient.addRequest(request);
    }

    /**
     * Tells the server the upload is finished and ends the chain: success calls onUploadSuccess,
     * failure gives ERROR_CALLBACK_FAILED, and both are reported by statUpload. It needs
     * mUploadInfo to be set.
     */
    private void doUploadCallback() {
        Log.i("xwc","doUploadcallBack is called...");
        mCallbackTime = System.currentTimeMillis();
        BaseCameraRequest request = new BaseCameraRequest(0,
                "http://video.example/android/work/cb",
                new BaseHttpDataListener() {
                    @Override
                    public void onDataReturn(Object returnValue, String value) {
                        mCallbackTime = System.currentTimeMillis() - mCallbackTime;
                        Log.e("wcb", "callback time:" + mCallbackTime);
                        if (mOnUploadListener != null) {
                            mOnUploadListener.onUploadSuccess();
                        }
                        statUpload(STATUS_SUCCESS, STATUS_SUCCESS);
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        if (mOnUploadListener != null) {
                            mOnUploadListener.onUploadFailed(ERROR_CALLBACK_FAILED);
                        }
                        statUpload(STATUS_FAILED, "callback_fail");
                    }

                    @Override
                    public Class getParseClass() {
                        return null;
                    }

                });
        request.addGetParameter("videoid", mUploadInfo.videoid);
        request.addGetParameter("id", mUploadInfo.id);
        // Coordinates and place names are sent only when setLocationEnable(true) was called
        // beforehand.
        if (mLocationEnable) {
            request.addGetParameter("latitude", Location.getLatitude() + "");
            request.addGetParameter("longitude", Location.getLongtitude() + "");
            request.addGetParameter("province", Location.getLocationProvince() + "");
            request.addGetParameter("city", Location.getLocationCity() + "");
        }
        request.addGetParameter("width", mPicWidth + "");
        request.addGetParameter("height", mPicHeight + "");
        // mDuration is the retriever's duration string, in milliseconds.
        request.addGetParameter("duration", mDuration + "");
        HttpClient.addRequest(request);
    }
}
