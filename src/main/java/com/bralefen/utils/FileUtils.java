package com.bralefen.utils;

import android.content.Context;
import android.os.Environment;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    /**
     * Copies an asset to a file, making its folder; false when the asset is missing or the copy
     * fails.
     */
    public static boolean copyAssetToFile(Context context, String assetName, String destPath) {
        try {
            return copyTo(context.getAssets().open(assetName), new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Unpacks a zip file into a folder; false on any error.
     */
    public static boolean unzip(String zipPath, String destDir) {
        try {
            unzipException(zipPath, destDir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean unzipException(String zipPath, String destDir) throws Exception {
        unzip(new FileInputStream(zipPath), destDir);
        return true;
    }

    static void unzip(InputStream input, String destDir) throws IOException {
        File root = new File(destDir);
        ZipInputStream zip = new ZipInputStream(input);
        try {
            ZipEntry entry;
            int entries = 0;
            while ((entry = zip.getNextEntry()) != null) {
                entries++;
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    copyStream(zip, fos);
                } finally {
                    fos.close();
                }
            }
            if (entries == 0) {
                // a file that is not a zip archive reads as one with no entry
                throw new IOException("no entry in the archive");
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Copies a file, making the target's folder; false on any error.
     */
    public static boolean copyFile(File src, File dest) {
        try {
            return copyTo(new FileInputStream(src), dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a stream into a file, making the file's folder, and closes both.
     */
    private static boolean copyTo(InputStream in, File dest) throws IOException {
        OutputStream out = null;
        try {
            createDir(dest.getParent());
            out = new FileOutputStream(dest);
            copyStream(in, out);
            return true;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return srcPath != null && destPath != null && copyFile(new File(srcPath), new File(destPath));
    }

    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    public static boolean renameTo(String srcPath, String destPath) {
        File dest = new File(destPath);
        if (dest.exists()) {
            deleteFile(dest);
        }
        return new File(srcPath).renameTo(dest);
    }

    /**
     * Unpacks a zip asset into a folder; false when the asset is missing or the unzip fails.
     */
    public static boolean unzipFromAssets(Context context, String assetName, String destDir) {
        try {
            unzip(context.getAssets().open(assetName), destDir);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The folder the animated gift previews are unpacked into, ending in a separator.
     */
    public static String getGiftPreviewAnimFilePath() {
        return GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "gift" + File.separator + "anim" + File.separator;
    }

    /**
     * The folder of the gift videos' frames, ending in a separator.
     */
    public static String getGiftVideoPngFilePath() {
        return GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "gift" + File.separator + "png" + File.separator;
    }

    /**
     * The camera folder of the shared pictures storage, where saved photos and videos go.
     */
    public static String getPictureFolder() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Has the media scanner add a saved file to the gallery.
     */
    public static void updateGallery(String path) {
        Utils.insertMediaToPhotoAlbum(BaseApplication.getContext(), path);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
