/*
 * Small file helpers for paths that may not exist yet: checking for existence or a regular file,
 * and making directories and a .nomedia marker.
 */
package com.welsatix.utils;

import java.io.File;
import java.io.IOException;

public class MTFileUtils {
    public static boolean isPathExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // Returns true when the directory already exists or was just made. A regular file at that
        // path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes an empty ".nomedia" into dir, so the media scanner skips it.
     */
    public static boolean createNoMediaFile(String dir) {
        File file = new File(dir, ".nomedia");
        try {
            // An existing .nomedia counts as success. A missing dir makes createNewFile throw, and
            // that returns false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
