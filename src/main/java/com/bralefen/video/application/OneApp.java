/*
 * Application subclass that stores itself in a static field when constructed, then in onCreate
 * starts asset setup on a background thread and loads stored settings into PreferencesManager. The
 * background job creates the faceeff and darkConerAll folders under the app directory, copies the
 * logo and model files, clears the video cache folder and copies the default dark-corner image.
 * Settings loading does not wait for that job, so code that reads those files early after start
 * may find them missing.
 */
package com.bralefen.video.application;

import android.os.AsyncTask;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.live.hd.MaskManager;
import com.bralefen.screenrecorder.VideoMakerHelper;
import com.bralefen.utils.FileUtils;
import com.bralefen.video.Preferences.SPSettings;
import com.qihoo.preference.PreferencesManager;

import java.io.File;

public class OneApp extends BaseApplication {
    private static OneApp INSTANCE;

    public static OneApp getInstance() {
        return INSTANCE;
    }
    /**
     * The system builds the application object once per process, so getInstance returns this
     * object from then on and returns null before it.
     */
    public OneApp(){
        INSTANCE = this;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // 拷贝zip文件
        copyAssestFiles();
        // 初始化一些数据
        PreferencesManager.getInstance().loadSettings(this, SPSettings.class, null);
    }

    private void copyAssestFiles() {
        // Runs on the shared AsyncTask pool so that file copying and unzipping stay off the main
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                String parent = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "faceeff" + File.separator;
                File baseIntelFilterPath = new File(parent);
                if (!baseIntelFilterPath.exists()) {
                    baseIntelFilterPath.mkdirs();
                }
                VideoMakerHelper.copyLogo();
                MaskManager.CopyAndUnzipModelFiles();

                String cachePath = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "video/cache/";
                FileUtils.deleteFile(cachePath);

                //copy default corner image
                String defaultParent = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "darkConerAll" + File.separator;
                File baseFilterPath = new File(defaultParent);
                if (!baseFilterPath.exists()) {
                    baseFilterPath.mkdirs();
                }
                File mFile = new File(defaultParent + "/darkCornerDefault/");
                mFile.mkdirs();
                File imageFile = new File(defaultParent + "/darkCornerDefault/image.png");
                FileUtils.copyAssetToFile(BaseApplication.getContext(), "darkCorner/image.png", imageFile.getAbsolutePath());
            }
        });
    }
}
