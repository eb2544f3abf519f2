/*
 * Builds storage paths for the app and creates the directories on demand. getBaseDir() chooses
 * external storage when it is mounted, otherwise an app-private directory, and appends a welsatix
 * folder. Most getters append a fixed subfolder with a trailing slash and create it through
 * MTFileUtils.createDir. getCacheDir() follows its own fallback chain instead. Mount state is
 * rechecked on every call, so results can differ between calls.
 */
package com.welsatix.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class MTDiskUtils {
    private static final String TAG = "MTDiskUtils";
    /**
     * 判断外部存储是否已挂载
     *
     * @return true or false
     */
    public static boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(flag)) {
            return true;
        }
        return false;
    }

    /**
     * Absolute path without a trailing separator, which getBaseDir() adds.
     */
    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取基础目录
     *
     * @return 优先返回SD卡目录，未挂载时使用应用内部目录
     */
    public static String getBaseDir() {
        // The result ends with a separator, so getters append names directly, e.g.
        // <sdcard>/welsatix/crash/.
        StringBuffer path = new StringBuffer();
        if (checkSDCard()) {
            path.append(getSdcardDir());
        } else {
            // The fallback path becomes <getDir result>/welsatix/.
            path.append(MTUtils.getContext().getDir("welsatix", Context.MODE_PRIVATE));
        }
        path.append(File.separator).append("welsatix").append(File.separator);
        MTFileUtils.createDir(path.toString());
        return path.toString();
    }

    /**
     * 获取崩溃日志路径
     */
    public static String getCrashDir() {
        StringBuffer crashPath = new StringBuffer();
        // Relies on getBaseDir() ending with a separator; the subfolder adds its own trailing
        // slash, so callers can append file names directly.
        crashPath.append(getBaseDir()).append("crash/");
        MTFileUtils.createDir(crashPath.toString());
        return crashPath.toString();
    }

    /**
     * 获取后台音乐路径
     */
    public static String getMusicDir() {
        StringBuffer crashPath = new StringBuffer();
        crashPath.append(getBaseDir()).append("bgMusic/");
        MTFileUtils.createDir(crashPath.toString());
        return crashPath.toString();
    }

    /**
     * 获取动画路径
     */
    public static String getAnimDir() {
        StringBuffer crashPath = new StringBuffer();
        crashPath.append(getBaseDir()).append("anim/");
        MTFileUtils.createDir(crashPath.toString());
        // The only getter that also calls createNoMediaFile for its directory.
        MTFileUtils.createNoMediaFile(crashPath.toString());
        return crashPath.toString();
    }

    /**
     * 获取缓存目录
     */
    public static String getCacheDir() {
        // Starts from the internal cache; when storage is mounted it switches to the external
        // cache dir, and if that lookup throws (for example on a null directory) or yields an
        // empty path, to <base>/cache.
        String path = MTUtils.getContext().getCacheDir().getAbsolutePath();
        if (checkSDCard()) {
            // Reset so that a failed lookup leaves an empty string, which triggers the fallback
            // below.
            path = "";
            try {
                path = MTUtils.getContext().getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(path)) {
                // new File joins the base and cache without doubling the separator, so the result
                // is <sdcard>/welsatix/cache with no trailing slash.
                File dir = new File(getBaseDir(), "cache");
                MTFileUtils.createDir(dir.getAbsolutePath());
                path = dir.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * 弹幕缓存路径
     */
    public static String getDanmakuCacheDir() {
        // The separator is added here because getCacheDir() returns no trailing one; mkdir creates
        // only the last level, and a failure is not reported, so the path is returned anyway.
        String danmakuDir = getCacheDir() + File.separator + "danmaku";
        File danmakuFile = new File(danmakuDir);
        if (!danmakuFile.exists()) {
            danmakuFile.mkdir();
        }
        return danmakuDir;
    }

    /**
     * 避免所有sdcard权限 应用内保存文件的路径
     */
    public static String getPrivateCacheDir() {
        // Always internal storage, whatever the mount state, unlike getCacheDir().
        return MTUtils.getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 视频缓存路径
     */
    public static String getVideoSDPath() {
        StringBuffer photoPath = new StringBuffer();
        photoPath.append(getBaseDir()).append("video/");
        MTFileUtils.createDir(photoPath.toString());
        return photoPath.toString();
    }

    /**
     * 暂存路径
     */
    public static String getTempSDPath() {
        StringBuffer photoPath = new StringBuffer();
        photoPath.append(getBaseDir()).append("temp/");
        MTFileUtils.createDir(photoPath.toString());
        return photoPath.toString();
    }

    /**
     * 获取生成图片的缓存路径
     */
    public static String getThumbSDPath() {
        StringBuffer photoPath = new StringBuffer();
        photoPath.append(getBaseDir()).append("thumb/");
        MTFileUtils.createDir(photoPath.toString());
        return photoPath.toString();
    }

    public static String getRecSDPath() {
        StringBuffer photoPath = new StringBuffer();
        photoPath.append(getBaseDir()).append("rec_file/");
        MTFileUtils.createDir(photoPath.toString());
        return photoPath.toString();
    }

    /**
     * 音频文件路径
     */
    public static String getAudioSDPath() {
        StringBuffer photoPath = new StringBuffer();
        photoPath.append(getBaseDir()).append("audio/");
        MTFileUtils.createDir(photoPath.toString());
        return photoPath.toString();
    }

    /**
     * 获取聊天日志路径
     */
    public static String getChatLog() {
        StringBuffer chatlog = new StringBuffer();
        chatlog.append(getBaseDir()).append("chatlog/");
        MTFileUtils.createDir(chatlog.toString());
        return chatlog.toString();
    }

    public static String getErrDir() {
        StringBuffer errPath = new StringBuffer();
        errPath.append(getBaseDir()).append("err/");
        MTFileUtils.createDir(errPath.toString());
        return errPath.toString();
    }

    public static String getHttpDir() {
        StringBuffer errPath = new StringBuffer();
        errPath.append(getBaseDir()).append("http/");
        MTFileUtils.createDir(errPath.toString());
        return errPath.toString();
    }

    public static String getLogDir() {
        StringBuffer errPath = new StringBuffer();
        errPath.append(getBaseDir()).append("log/");
        MTFileUtils.createDir(errPath.toString());
        return errPath.toString();
    }

    public static String getQRCode() {
        // Same pattern as getDanmakuCacheDir, with the same unreported mkdir result.
        String dir = getCacheDir() + File.separator + "qrcode";
        File file = new File(dir);
        if( !file.exists() ) {
            file.mkdir();
        }
        return dir;
    }
}
