/*
 * Reads, writes and deletes whole UTF-8 text files under a directory. Every stream is closed in a
 * finally block, and errors from closing are ignored.
 */
package com.qihoo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small text files in a cache folder, by name (the downloads' progress records).
 */
public class FileCacheUtils {

    /**
     * The file's text, or null when it can't be read.
     */
    public static String read(String dir, String name) {
        File file = new File(dir, name);
        // A missing file or a directory gives null rather than an exception.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file's length, so the whole file is read in one pass.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int count;
            // Loops because read may return fewer bytes than asked; if the file shrinks, it stops
            // at -1 and only the off bytes read are decoded.
            while (off < data.length && (count = in.read(data, off, data.length - off)) != -1) {
                off += count;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean write(String dir, String name, String content) {
        // The mkdirs result is not checked; if the folder is still missing, opening the stream
        // throws and write returns false.
        new File(dir).mkdirs();
        FileOutputStream out = null;
        try {
            // Opens without append, so any earlier content is replaced.
            out = new FileOutputStream(new File(dir, name));
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean delete(String dir, String name) {
        // False when the file does not exist or cannot be removed.
        return new File(dir, name).delete();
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
