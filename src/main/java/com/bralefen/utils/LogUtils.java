/*
 * i and d pass straight to Android's log. appendLine adds a timestamped line to a named file in
 * the log directory of the app folder, opening the file in append mode and closing it on each
 * call. writeErrFile is appendLine with the err.log name.
 */
package com.bralefen.utils;

import android.util.Log;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Appends a timestamped line to the app's error log, log/err.log in the app folder.
     */
    public static void writeErrFile(String msg) {
        appendLine("err.log", msg);
    }

    /**
     * Appends a timestamped line to a file of the app's log folder.
     */
    public static synchronized void appendLine(String fileName, String msg) {
        File file = new File(GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "log", fileName);
        // Creates the log folder on first use; mkdirs does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        FileWriter writer = null;
        try {
            // The method is synchronized on the class, so each line from concurrent callers is
            // written whole, with one writer open at a time.
            writer = new FileWriter(file, true);
            // Locale.US keeps the timestamp digits ASCII whatever the device language, and each
            // entry ends in a newline.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only printed, and the caller is not told of it.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
