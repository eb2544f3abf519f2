/*
 * Downloads gift effect zip packages, unpacks each into its own folder under the app directory and
 * reports the result through an OnDownloadPngListener. A gift counts as cached when its
 * destination folder exists and is not empty, and both loadPng and queued downloads check this
 * before fetching. addDownloadTask fills a FIFO queue that is drained one gift at a time. A queued
 * download calls downloadNextQueueTask on a cache hit, on an empty url, after a successful unpack
 * and on failure. The zip is written by the HTTP request, then a worker thread unzips it and
 * renames the unpacked folder to the destination name.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;
import android.util.Log;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.camera.listener.HttpDownloadListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LivingLog;
import com.qihoo.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

public class SceneVideoManager {

    public final static String TAG = SceneVideoManager.class.getSimpleName();

    private static SceneVideoManager mSceneVideoManager = null;
    /**
     * Gifts waiting to download. addDownloadTask fills it, downloadNextQueueTask takes one gift at
     * a time and cancelAllTask empties it.
     */
    private BlockingQueue<GiftBean> mDownloadQueue = null;

    /**
     * Listener shared by loadPng and queued downloads. Each download keeps the value it was
     * started with, so changing it affects only downloads started afterwards, and while it is null
     * no outcomes are reported.
     */
    private OnDownloadPngListener mCommonDownloadPngListener;
    public void setCommonDownloadPngListener(OnDownloadPngListener commonDownloadPngListener){
        this.mCommonDownloadPngListener = commonDownloadPngListener;
    }
    public void clearCommonDownloadListener(){
        this.mCommonDownloadPngListener = null;
    }
    private SceneVideoManager() {
        mDownloadQueue = new LinkedBlockingQueue<>();
        notScan2Gallery();
    }

    /**
     * .nomedia is the Android marker that makes the media scanner skip the folder, so extracted
     * PNGs stay out of the gallery. If creating it fails, the error is only printed.
     */
    private void notScan2Gallery() {
        String folder = FileUtils.getGiftVideoPngFilePath();
        FileUtils.createDir(folder);
        File file = new File(folder, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static final SceneVideoManager getInstance() {
        if (mSceneVideoManager == null) {
            synchronized (SceneVideoManager.class) {
                if (mSceneVideoManager == null) {
                    mSceneVideoManager = new SceneVideoManager();
                }
            }
        }
        return mSceneVideoManager;
    }

    /**
     * Clears the listener and drops the instance, so the next getInstance builds a new manager
     * with an empty queue. Downloads already running keep the listener they captured.
     */
    public static void release() {
        if (mSceneVideoManager != null) {
            mSceneVideoManager.mCommonDownloadPngListener = null;
        }
        mSceneVideoManager = null;
    }

    /**
     * With property set, an Android FaceU gift uses the Android pic, and any other gift uses the
     * iOS pic only when effectPngGift is 1. Without property, relativeInfo's iOS pic is used under
     * the same flag. Every other case yields an empty string, which callers treat as nothing to
     * download.
     */
    private String getGiftUrl(GiftBean giftBean){
        String url = "";
        if(giftBean == null){
            url = "";
        }else if(giftBean.property != null){
            if(giftBean.isAndroidFaceU()) {
                url = giftBean.property.property_android.pic;
            }else if(giftBean.property.property_ios != null && giftBean.property.property_ios.effectPngGift == 1){
                url = giftBean.property.property_ios.pic;
            }
        }else if(giftBean.relativeInfo != null && giftBean.relativeInfo.property != null && giftBean.relativeInfo.property.property_ios != null && giftBean.relativeInfo.property.property_ios.effectPngGift == 1){
            url = giftBean.relativeInfo.property.property_ios.pic;
        }
        return url;
    }

    /**
     * Empty when the gift has no url. Otherwise it is the shared faceeff directory under the app
     * dir, created if missing, and both zips and unpacked folders are placed there.
     */
    private String getFolder(GiftBean giftBean) {
        String folder = "";
        if (TextUtils.isEmpty(getGiftUrl(giftBean))
                ) {
            return folder;
        }
        folder = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "faceeff";
        FileUtils.createDir(folder);
        return folder;
    }

    /**
     * Per-gift folder path ending in a separator. Because the folder is created here, every cache
     * check first makes an empty directory, which isLocalZipExist then deletes.
     */
    private String getDestinationFolder(GiftBean giftBean) {
        String folder = getFolder(giftBean) + File.separator + getFileNameFromId(giftBean) + File.separator;
        FileUtils.createDir(folder);
        return folder;
    }

    /**
     * Name priority is filename with ct appended, then the iOS giftIdentity, then the Android one,
     * and last a name taken from the url. Android FaceU gifts skip both identities. Each result is
     * reduced to a single path segment by toFolderName or getFileNameFromZipUrl.
     */
    private String getFileNameFromId(GiftBean giftBean) {
        String fileName = "";
        if (giftBean != null) {
            if (!TextUtils.isEmpty(giftBean.filename)) {
                fileName = toFolderName(giftBean.filename + giftBean.ct);
            } else {
                if (giftBean.property != null && !giftBean.isAndroidFaceU()) {
                    if (giftBean.property.property_ios != null) {
                        return toFolderName(giftBean.property.property_ios.giftIdentity);
                    }
                    if (giftBean.property.property_android != null) {
                        return toFolderName(giftBean.property.property_android.giftIdentity);
                    }
                }
                // no identity available: derive a stable folder name from the url
                fileName = getFileNameFromZipUrl(getGiftUrl(giftBean));
            }
        }
        return fileName;
    }
    /**
     * Takes the last url segment without its .zip suffix, so .../heart.zip gives heart. When no
     * .zip follows a non-empty stem, as in .../heart or .../.zip, the whole url is hashed with MD5
     * instead.
     */
    private String getFileNameFromZipUrl(String url){
        String name = url.substring(url.lastIndexOf("/") + 1);
        int index = name.lastIndexOf(".zip");
        if (index <= 0) {
            return MD5Utils.encode(url);
        } else {
            return toFolderName(name.substring(0, index));
        }
    }

    /**
     * A name is plain when it has no slash or backslash and is not . or .., so joining it to a
     * folder path adds exactly one level.
     */
    private static boolean isPlainName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Null passes through unchanged, and a name that is not plain, such as a/b, is replaced by its
     * MD5 so the result is never a multi-level path.
     */
    private static String toFolderName(String name) {
        return (name == null || isPlainName(name)) ? name : MD5Utils.encode(name);
    }

    /**
     * One-off load outside the queue: an empty url reports fail with emptyGiftUrl, a cached folder
     * reports success at once, and anything else goes to downloadZip without touching the queue.
     */
    public void loadPng(GiftBean giftBean) {
        if (giftBean == null || TextUtils.isEmpty(getGiftUrl(giftBean))) {
            if (mCommonDownloadPngListener != null) {
                mCommonDownloadPngListener.fail(giftBean, new HttpError("emptyGiftUrl"));
            }
            return;
        }
        if (isLocalZipExist(giftBean)) {
            if (mCommonDownloadPngListener != null) {
                mCommonDownloadPngListener.success(giftBean, getDestinationFolder(giftBean));
            }
        } else {
            downloadZip(giftBean, mCommonDownloadPngListener);
        }
    }

    /**
     * True only when the destination folder exists and lists at least one entry. An empty folder
     * is deleted and counts as missing.
     */
    public boolean isLocalZipExist(GiftBean giftBean) {
        String folder = getDestinationFolder(giftBean);
        if (!TextUtils.isEmpty(folder)) {
            File local = new File(folder);
            if (local.exists() && local.isDirectory()) {
                String[] list = local.list();
                if (list != null && list.length > 0) {
                    return true;
                } else {
                    local.delete();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Gifts already DOWNLOADED are skipped, and the rest are marked PREPARE_DOWNLOADING and queued
     * in list order. Only one download starts here, and the others follow as each queued download
     * finishes.
     */
    public void addDownloadTask(List<GiftBean> downloadTask) {
        if (downloadTask == null) {
            return;
        }
        for (int i = 0; i < downloadTask.size(); i++) {
            if (downloadTask.get(i).mDownloadState != GiftBean.DOWNLOADED) {
                downloadTask.get(i).mDownloadState = GiftBean.PREPARE_DOWNLOADING;
                mDownloadQueue.add(downloadTask.get(i));
            }
        }
        downloadNextQueueTask();
    }

    /**
     * Empties the queue, then cancels every queued and running call on the dispatcher of the
     * OkHttp client returned by HttpClientNative. This includes non-gift requests that use the
     * same client.
     */
    public void cancelAllTask() {
        while (!mDownloadQueue.isEmpty()) {
            mDownloadQueue.remove();
        }
        final OkHttpClient client = HttpClientNative.getInstance().getClient();
        client.dispatcher().cancelAll();
    }

    /**
     * Starts the next queued gift with the current shared listener. An empty queue makes this a
     * no-op, which ends the chain.
     */
    private void downloadNextQueueTask() {
        GiftBean next = mDownloadQueue.poll();
        if (next != null) {
            downloadZip(next, mCommonDownloadPngListener, true);
        }
    }


    private void downloadZip(final GiftBean giftBean, final OnDownloadPngListener listener) {
        downloadZip(giftBean, listener, false);
    }
    /**
     * isDownloadQueue is true only for downloads started from the queue, and only those advance to
     * the next gift when they finish.
     */
    private void downloadZip(final GiftBean giftBean, final OnDownloadPngListener listener, final boolean isDownloadQueue) {
        if (giftBean == null || TextUtils.isEmpty(getGiftUrl(giftBean))) {
            if (isDownloadQueue) {
                downloadNextQueueTask();
            }
            return;
        }
        if (isLocalZipExist(giftBean)) {//本地存在该压缩包
            if (listener != null) {
                listener.success(giftBean, getDestinationFolder(giftBean));
            }
            if (isDownloadQueue) {
                downloadNextQueueTask();
            }
        } else {
            // The zip path is the shared folder plus the url-derived name, such as
            // faceeff/heart.zip, kept apart from the per-gift destination folder.
            String zipfile = getFolder(giftBean) + File.separator + getFileNameFromZipUrl(getGiftUrl(giftBean)) + ".zip";
            LivingLog.d(TAG, zipfile);
            Log.i("xwc110", "准备下载文件...:　" + zipfile);
            // A gift already marked DOWNLOADING returns here with no callback, and a queued one
            // does not advance the queue.
            if (giftBean.mDownloadState == GiftBean.DOWNLOADING) {
                Log.i("xwc110", "已经在下载过程中，不需要再次下载。。。");
                return;
            }
            if (listener != null) {
                listener.downloadStart(giftBean);
            }
            final String path = zipfile;
            HttpDownloadListener<File> downloadListener = new HttpDownloadListener<File>() {

                @Override
                public void onProgressChanged(long bytesLoaded, long bytesTotal) {
                    // Percent from bytes, so 512 of 2048 gives 25. A total of 0 reports nothing,
                    // which also avoids dividing by zero.
                    if(listener != null && bytesTotal != 0){
                        listener.onProgressChanged(giftBean, (int) (100 * bytesLoaded / bytesTotal));
                    }
                }

                @Override
                public void onResponse(File file) {
                    Log.i("xwc110", "下载文件成功:　" + file.getName());
                    final File zipFile = file;
                    // Anything other than an existing regular file is failure code 3, which also
                    // deletes the file at path.
                    if (zipFile == null || !zipFile.exists() || zipFile.isFile() == false) {
                        onFailure(new HttpError("download Failded zip file not exist", 3));
                        return;
                    }
                    // Unzipping runs on a new thread, so success and failure callbacks from this
                    // point reach the listener on that thread.
                    new Thread() {
                        public void run() {
                            try {
                                // An empty filename, or one with separators or dot segments, is
                                // rejected with code 4 before anything is unpacked, because
                                // filename is joined to paths below.
                                if ("".equals(giftBean.filename) || (giftBean.filename != null && !isPlainName(giftBean.filename))) {
                                    onFailure(new HttpError("unzip failed", 4));
                                    return;
                                }
                                // The archive must unpack to a top-level folder named filename.
                                // That folder is then renamed to the destination, so with ct 123,
                                // faceeff/heart becomes faceeff/heart123/.
                                boolean unzipResult = FileUtils.unzip(zipFile.getAbsolutePath(), getFolder(giftBean));
                                if (unzipResult) {
                                    String zipDir = getFolder(giftBean) + File.separator + giftBean.filename;
                                    File zip = new File(zipDir);
                                    boolean renameTo = zip.renameTo(new File(getDestinationFolder(giftBean)));
                                    if (renameTo) {
                                        if (listener != null) {
                                            listener.success(giftBean, getDestinationFolder(giftBean));
                                        }
                                        // The zip is deleted only after the listener has been told
                                        // of success.
                                        FileUtils.deleteFile(zipFile);
                                        LivingLog.d(TAG, "下载压缩包并解压重命名成功");
                                        if (isDownloadQueue) {
                                            downloadNextQueueTask();
                                        }
                                    } else {
                                        // A failed rename deletes the unpacked folder and reports
                                        // code 5.
                                        FileUtils.deleteFile(new File(zipDir));
                                        HttpError httpError = new HttpError("rename failed", 5);
                                        onFailure(httpError);
                                    }
                                } else {
                                    // Partial output of a failed unzip is deleted before code 4 is
                                    // reported.
                                    String zipdir = getFolder(giftBean);
                                    FileUtils.deleteFile(zipdir + File.separator + giftBean.filename);
                                    HttpError httpError = new HttpError("unzip failed", 4);
                                    onFailure(httpError);
                                    Log.i("xwc110", "解压失败了####:");
                                }
                            } catch (Exception x) {
                                onFailure(new HttpError("unzip failed", 4));
                            }
                        }
                    }.start();
                }


                @Override
                public void onFailure(HttpError error) {
                    // Every failure deletes the zip at path first. If the destination still has
                    // content, for example from an earlier download, success is reported instead
                    // of fail.
                    FileUtils.deleteFile(new File(path));
                    if (isLocalZipExist(giftBean)) {
                        if (listener != null) {
                            listener.success(giftBean, getDestinationFolder(giftBean));
                        }
                    } else {
                        if (listener != null) {
                            listener.fail(giftBean, error);
                        }
                    }
                    if (isDownloadQueue) {
                        downloadNextQueueTask();
                    }
                }
            };
            // The request writes to path through getFile, and its own onDownloadProgress hook is
            // left empty.
            DownloadFileRequest fileRequest = new DownloadFileRequest(getGiftUrl(giftBean), downloadListener) {
                @Override
                public File getFile() {
                    return new File(path);
                }

                @Override
                public void onDownloadProgress(long downloadedBytes, long totalBytes, boolean done) {
                }

            };
            HttpClient.addRequest(fileRequest);
        }

    }

    /**
     * success receives the destination folder path, which ends with a separator, and progress is a
     * percentage computed from bytes.
     */
    public interface OnDownloadPngListener {
        void downloadStart(GiftBean giftBean);
        void onProgressChanged(GiftBean giftBean, int progress);
        void success(GiftBean giftBean, String file);
        void fail(GiftBean giftBean, HttpError error);
    }
}
