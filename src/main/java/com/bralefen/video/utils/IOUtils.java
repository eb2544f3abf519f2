package com.bralefen.video.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IOUtils {
    private static final String TAG = "IOUtils";

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * Fetches url into path. The body goes to a temporary file that is renamed to path only once
     * it is complete, so path never holds a partial download; on failure nothing is left.
     */
    public static void download(String url, String path) {
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + url + ": " + connection.getResponseCode());
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(new File(path))) {
                Log.e(TAG, "download " + url + ": cannot rename to " + path);
            }
        } catch (Exception e) {
            Log.e(TAG, "download " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
        }
    }
}
