/*
 * Turns a gift's zipped frame sequence into a looping AnimationDrawable. downloadZip first looks
 * for frames already unpacked into a png folder under a directory named after the zip, and loads
 * them if present. Otherwise it downloads the zip beside that directory and checks that every
 * entry unpacks inside it. It then unzips, renames the archive's inner folder to png, deletes the
 * zip and loads the frames. Frames are decoded on a fixed pool of three threads, ordered by the
 * number in their file names and shown 100 ms apart. A queue fetches a list of gifts one after
 * another, with each finished, skipped or failed item pulling the next.
 */
package com.bralefen.detail.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.bean.comment.GiftBean;
import com.bralefen.camera.listener.HttpDownloadListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LivingLog;
import com.qihoo.utils.ImageSize;
import com.qihoo.utils.ImageSizeUtils;
import com.qihoo.utils.ViewScaleType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SceneGifManager {
    public static final String TAG = SceneGifManager.class.getSimpleName();

    /**
     * 解压png的监听器
     */
    public interface OnLoadPngListener {
        /** 解压成功，如果已经解压过了，也是走这个回调 */
        void success(GiftBean bean, AnimationDrawable animationDrawbale);

        /** 没有解压成功 */
        void fail(GiftBean bean);
    }

    /**
     * 文件比较器
     */
    private static class FileTimeComparator implements Comparator<String> {

        /**
         * Orders frame paths by the number in the file name rather than by text, so 2.png comes
         * before 10.png. Names that do not parse count as 0.
         */
        @Override
        public int compare(String lhs, String rhs) {
            int leftNumber = getFileNumber(lhs);
            int rightNumber = getFileNumber(rhs);

            if (leftNumber > rightNumber) {
                return 1;
            } else if (leftNumber < rightNumber) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    private static SceneGifManager mSceneGifManager = null;
    /**
     * Weak references to each drawable built by loadLocalFile, keyed by gift URL, so the map alone
     * does not keep the frames in memory.
     */
    private HashMap<String, WeakReference<AnimationDrawable>> mMap = new HashMap<>();
    private ImageSize mTargetSize = null; // 保存bitmap的目标大小
    private Executor mExecutor = null; // 全局的线程池
    /**
     * Unbounded queue of gifts waiting for automatic download; downloadNextQueueTask takes them
     * out one at a time.
     */
    private BlockingQueue<GiftBean> mDownloadQueue = null; // 自动下载的队列

    private SceneGifManager() {
        // Frames are scaled against a square target, using SceneUtils.getPhotoWidthHeight() for
        // both sides.
        mTargetSize = new ImageSize(SceneUtils.getPhotoWidthHeight(), SceneUtils.getPhotoWidthHeight());
        mExecutor = Executors.newFixedThreadPool(3);
        mDownloadQueue = new LinkedBlockingQueue<>();
        notScan2Gallery();
    }

    // 不让系统的相册呀相簿去扫描
    private void notScan2Gallery() {
        // A .nomedia file is the Android convention that stops the media scanner from indexing
        // this folder; failing to create it is only logged.
        String folderPath = FileUtils.getGiftPreviewAnimFilePath();
        FileUtils.createDir(folderPath);
        File noMediaFile = new File(folderPath, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking, so the pool, the queue and the .nomedia file are set up once.
     */
    public static final SceneGifManager getInstance() {
        if (mSceneGifManager == null) {
            synchronized (SceneGifManager.class) {
                if (mSceneGifManager == null) {
                    mSceneGifManager = new SceneGifManager();
                }
            }
        }
        return mSceneGifManager;
    }

    private String getKey(GiftBean bean) {
        return getGiftUrl(bean);

    }

    private String getGiftUrl(GiftBean bean) {
        // Returns the Android gif URL only when the whole property chain is non-null and
        // validateUrl accepts it. Otherwise it returns an empty string, which callers treat as a
        // gift with nothing to download.
        return bean != null && bean.property != null && bean.property.property_android != null && !TextUtils.isEmpty(bean.property.property_android.gif) && (validateUrl(bean.property.property_android.gif)) ? bean.property.property_android.gif : "";
    }

    private boolean validateUrl(String url) {
        // Accepts only http or https URLs whose last segment yields a non-empty zip name, so every
        // folder built later has a real name.
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))
                && !TextUtils.isEmpty(getFileNameFromZipUrl(url));
    }

    // 返回下载的文件路径，和解压后的是不一样的，即礼物动画目录下以zip文件名命名的目录
    private String getFolder(GiftBean bean) {
        // For a URL whose last segment is party.zip, this returns the gift animation path plus
        // party and creates that directory. An unusable URL returns an empty string and creates
        // nothing.
        String folder = "";
        if (!TextUtils.isEmpty(getGiftUrl(bean))) {
            folder = FileUtils.getGiftPreviewAnimFilePath() + getFileNameFromZipUrl(getGiftUrl(bean));
            FileUtils.createDir(folder);
        }
        return folder;
    }

    // 返回解压后文件的路径，即下载目录下的png目录
    private String getDestinationFolder(GiftBean bean) {
        // The call also creates the png folder, so callers must test its contents, not whether it
        // exists.
        String folder = getFolder(bean) + File.separator + "png";
        FileUtils.createDir(folder);
        return folder;
    }

    // 取url最后一段中.zip之前的部分作为文件名
    private String getFileNameFromZipUrl(String url) {
        final String zip = ".zip";
        // Worked example: for the segment holiday.zip, lastIndexOf gives 7, so the result is
        // holiday. A segment that is only .zip gives 0, and one without .zip gives -1; both leave
        // the result empty.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        int zipIndex = fileName.lastIndexOf(zip);
        String result = "";

        if (zipIndex > 0) {
            result = fileName.substring(0, zipIndex);
        }

        // Rejecting . and .. stops the folder from resolving to the base directory or its parent.
        if (".".equals(result) || "..".equals(result)) {
            result = "";
        }

        return result;
    }

    // 检查压缩包内所有条目解压后都位于目标目录之内
    private boolean isZipInsideFolder(File zipFile, String folder) {
        ZipFile zip = null;
        try {
            // The canonical base is computed once, and each entry is compared against it.
            String base = new File(folder).getCanonicalPath();
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                // An entry such as ../x resolves outside the base and fails the check. Any
                // IOException while reading the zip also returns false.
                String target = new File(folder, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early return, so the zip handle is always closed
            // once it was opened.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 本地文件夹是否存在
     */
    private boolean isLocalZipExist(GiftBean giftBean) {
        // Counts the png folder as present only when it holds at least one file. An empty one is
        // deleted and reported as missing, which makes downloadZip fetch the gift again.
        String path = getDestinationFolder(giftBean);
        if (TextUtils.isEmpty(path))
            return false;

        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] files = file.list();
                if (files != null && files.length > 0) {
                    return true;
                } else {
                    file.delete();
                }
            }
        }
        return false;
    }

    // 从本地加载文件到内存，这就是准准备备了，可以播放了
    private void loadLocalFile(final GiftBean bean, final OnLoadPngListener listener) {
        new AsyncTask<Void, Void, AnimationDrawable>() {
            protected AnimationDrawable doInBackground(Void... params) {
                AnimationDrawable animationDrawable = null;
                // Every file in the png folder becomes a frame, whatever its name.
                File destinationFolder = new File(getDestinationFolder(bean));
                File[] files = null;
                if (destinationFolder != null && destinationFolder.exists()) {
                    files = destinationFolder.listFiles();
                }

                if (files != null && files.length > 0) {
                    List<String> pathList = new ArrayList<String>(files.length);
                    for (File file : files) {
                        pathList.add(file.getAbsolutePath());
                    }

                    // Numeric ordering from the comparator, so frames play in the sequence their
                    // names number them.
                    Collections.sort(pathList, new FileTimeComparator());

                    animationDrawable = new AnimationDrawable();
                    // The animation loops, and each frame shows for 100 ms.
                    animationDrawable.setOneShot(false);
                    try {
                        for (String path : pathList) {
                            animationDrawable.addFrame(new BitmapDrawable(decodeBitmap(path)), 100);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                    // mMap has its own lock because up to three pool threads can finish at the
                    // same time.
                    synchronized (mMap) {
                        mMap.put(getKey(bean), new WeakReference<>(animationDrawable));
                    }
                }
                // Null here also covers a png folder with no files.
                return animationDrawable;
            }

            // Runs on the main thread through AsyncTask: null becomes fail, anything else becomes
            // success.
            protected void onPostExecute(AnimationDrawable result) {
                super.onPostExecute(result);
                if (listener != null) {
                    if (result == null) {
                        listener.fail(bean);
                    } else {
                        listener.success(bean, result);
                    }
                }
            }
        }.executeOnExecutor(mExecutor);
    }

    /**
     * 把礼物加入下载队列，并开始逐个下载礼物gif到本地
     */
    public void addDownloadTask(List<GiftBean> list) {
        // The list must not be null, because its size is read before queueing.
        Log.i("dbg11", "startDownload All Scene, list.size(): " + list.size());
        // Each call polls once and starts one self-advancing chain, so a second call made while a
        // chain is running starts a second concurrent download.
        mDownloadQueue.addAll(list);
        downloadNextQueueTask();
    }

    // 拿出一个task，去下载，下载好后，也可能重新下载的时候，再收到downloadNextQueueTask
    private void downloadNextQueueTask() {
        // poll returns null on an empty queue, which ends the chain.
        GiftBean task = mDownloadQueue.poll();
        if (task != null) {
            Log.i("dbg11", "downloadNextQueueTask: " + task.filename);
            // No listener is passed, so queued downloads only fill the local folder.
            downloadZip(task, null, true);// 去下载
        }
    }

    public void downloadZip(final GiftBean bean, final OnLoadPngListener listener, final boolean isDownloadQueue) {
        Log.i("dbg11", "getGiftUrl: " + getGiftUrl(bean));
        // An unusable gift still advances the queue, so one bad entry does not stall the rest.
        if (bean == null || TextUtils.isEmpty(getGiftUrl(bean))) {
            if (isDownloadQueue) {// 如果是下载队列，继续下载下一个
                downloadNextQueueTask();
            }
            return;
        }

        // When the frames are already on disk, no request is made; the listener loads them and the
        // queue moves on.
        if (isLocalZipExist(bean)) {// 先判断本地文件夹是否存在
            if (listener != null) {// 存在，就直接从本地加载
                loadLocalFile(bean, listener);
            }
            if (isDownloadQueue) {
                downloadNextQueueTask();
            }
        } else {// 不存在，就发送net请求，去下到zip
            // The zip is saved beside its folder; for example, base/party.zip sits next to
            // base/party.
            String path = getFolder(bean) + ".zip";
            LivingLog.d(TAG, path);
            HttpDownloadListener<File> mDownloadListener = new HttpDownloadListener<File>() {

                @Override
                public void onProgressChanged(long totalProgress, long currentProgress) {

                }

                @Override
                public void onResponse(File responseObject) {

                    final File zipFile = responseObject;
                    if (zipFile != null && zipFile.exists() && zipFile.isFile()) {
                        // Unzipping runs on its own thread outside the pool, so the download
                        // callback returns without waiting.
                        new Thread() {
                            public void run() {
                                // 直接将zip解压到下载目录下面
                                boolean unZipResult = isZipInsideFolder(zipFile, getFolder(bean))
                                        && FileUtils.unzip(zipFile.getAbsolutePath(), getFolder(bean));
                                // The entry check runs before FileUtils.unzip, so an archive with
                                // any entry outside the folder is never unpacked.
                                if (unZipResult) {
                                    // 压缩包里还有一层以zip文件名命名的目录，png图片在那个目录下面，把它重命名为png目录
                                    String oldPath = getFolder(bean) + File.separator + getFileNameFromZipUrl(getGiftUrl(bean));
                                    File file = new File(oldPath);
                                    boolean renameResult = file.renameTo(new File(getDestinationFolder(bean)));
                                    if (renameResult) {

                                        if (listener != null) {
                                            loadLocalFile(bean, listener);
                                        }

                                        // 重命名成功，删除zip包
                                        FileUtils.deleteFile(zipFile);
                                        LivingLog.d(TAG, "下载压缩包并解压重命名成功");

                                        // The queue advances here only after the rename succeeds;
                                        // failures advance it through onFailure.
                                        if (isDownloadQueue) {
                                            downloadNextQueueTask();
                                        }

                                    } else {
                                        // The unpacked inner folder is removed, and the shared
                                        // onFailure path then handles the listener and the queue.
                                        FileUtils.deleteFile(new File(oldPath));
                                        HttpError error = new HttpError("重命名失败");
                                        onFailure(error);
                                    }

                                } else {
                                    // The whole gift folder is deleted, so partial frames are
                                    // never taken for a complete set.
                                    FileUtils.deleteFile(new File(getFolder(bean)));
                                    HttpError error = new HttpError("解压失败");
                                    onFailure(error);
                                }
                            }

                            ;
                        }.start();
                    } else {
                        HttpError error = new HttpError("下载失败");
                        onFailure(error);
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    // The zip file is always deleted first. Frames already on disk are still
                    // loaded; otherwise the listener gets fail.
                    FileUtils.deleteFile(new File(path));
                    if (isLocalZipExist(bean)) {
                        if (listener != null) {
                            loadLocalFile(bean, listener);
                        }
                    } else {
                        if (listener != null) {
                            listener.fail(bean);
                        }
                    }
                    // Every failure advances the queue, so the chain continues after errors.
                    if (isDownloadQueue) {
                        downloadNextQueueTask();
                    }
                }

            };

            DownloadFileRequest downloadFileRequest = new DownloadFileRequest(getGiftUrl(bean), mDownloadListener) {
                @Override
                public File getFile() {
                    // The download writes to the zip path beside the gift folder.
                    return new File(path);
                }

                @Override
                public void onDownloadProgress(long totalBytes, long downloadedBytes, boolean done) {

                }
            };
            HttpClient.addRequest(downloadFileRequest);

        }
    }

    /**
     * For example, /x/png/12.png gives 12. A name without a dot makes substring throw and a
     * non-numeric name makes parseInt throw; both cases return 0.
     */
    private static int getFileNumber(String path) {
        int result = 0;
        try {
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            fileName = fileName.substring(0, fileName.lastIndexOf("."));

            result = Integer.parseInt(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 根据图片path，将其压缩到目标尺寸，返回一个bitmap
    private Bitmap decodeBitmap(String path) {
        // Gets the width and height first, then decodes with a sample size chosen to fit inside
        // mTargetSize, so large frames arrive already reduced.
        BitmapUtils.BitmapWH wh = BitmapUtils.GetBitmapWH(path);
        int sampleSize = ImageSizeUtils.computeImageSampleSize(new ImageSize(wh.m_width, wh.m_height), mTargetSize, ViewScaleType.FIT_INSIDE, true);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, o);
    }

}
