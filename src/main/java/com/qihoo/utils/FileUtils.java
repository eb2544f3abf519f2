package com.qihoo.utils;

public class FileUtils {

    /**
     * Deletes a folder with all it holds, or a file.
     */
    public static boolean deleteFolder(String path) {
        return com.bralefen.utils.FileUtils.deleteFile(path);
    }
}
