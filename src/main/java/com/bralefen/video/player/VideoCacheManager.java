/*
 * Resolves a video URI to the path a player should open, downloading the video into an app cache
 * folder on a background thread pool. The first request after the class loads wipes and recreates
 * that folder, so cached files do not outlive the loaded class. A request reports at most one path
 * through OnHitListener on the main thread. That path is an existing absolute local file, a
 * finished cache file, or otherwise the URI itself while the download runs. mCachingSet holds the
 * URIs being downloaded, so parallel requests for one URI start only one download.
 */
package com.bralefen.video.player;

import android.os.AsyncTask;

import com.bralefen.GlobalFunctions;
import com.bralefen.video.application.OneApp;
import com.bralefen.video.utils.IOUtils;
import com.bralefen.video.utils.Utils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class VideoCacheManager {
    private static VideoCacheManager INSTANCE = new VideoCacheManager();

    private static String CACHE_NAME = "video_cache";
    private static String CACHE_PATH = GlobalFunctions.GetAppDir(OneApp.getInstance().getApplicationContext()) + File.separator + CACHE_NAME;

    /**
     * Every access is synchronized on the set itself, because requests run in parallel.
     */
    public Set<String> mCachingSet = new HashSet<>();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    private VideoCacheManager() {
    }

    private boolean isInitialized = false;

    private void initialize() {
        if (new File(CACHE_PATH).exists()) {
            IOUtils.delete(CACHE_PATH);
        }
        new File(CACHE_PATH).mkdirs();
    }

    public void request(String uri, OnHitListener listener) {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                synchronized (VideoCacheManager.this) {
                    // Checked under the instance lock so that concurrent first requests wipe the
                    // folder only once.
                    if (!isInitialized) {
                        initialize();
                        isInitialized = true;
                    }
                }
                // A null or blank URI ends the task with no callback.
                if (uri != null && uri.trim().length() != 0) {
                    synchronized (mCachingSet) {
                        if (mCachingSet.contains(uri)) {
                            publishProgress(uri);
                            return null;
                        }
                    }
                    if (uri.startsWith("/") && new File(uri).exists()) {
                        publishProgress(uri);
                    } else {
                        // For example, a remote URI maps to CACHE_PATH/<MD5 of the URI>; a later
                        // request finds that file and plays it locally.
                        String path = CACHE_PATH + File.separator + Utils.MD5Encode(uri);
                        if (new File(path).exists()) {
                            publishProgress(path);
                        } else {
                            // The listener plays the remote URI now; the download serves later
                            // requests only.
                            publishProgress(uri);
                            synchronized (mCachingSet) {
                                // Another request may have started or finished this download meanwhile.
                                if (mCachingSet.contains(uri) || new File(path).exists()) {
                                    return null;
                                }
                                mCachingSet.add(uri);
                            }
                            IOUtils.download(uri, path);
                            synchronized (mCachingSet) {
                                mCachingSet.remove(uri);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                listener.onResult(values[0]);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public interface OnHitListener {
        void onResult(String path);
    }
}
