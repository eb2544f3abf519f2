/*
 * Media player whose native library may have to be downloaded before first use. prepareAsync
 * either starts the download or loads the library at once. Both paths meet in loadLib, which runs
 * the one-time native setUp and then the parent's prepareAsync. If the library is still absent,
 * loadLib instead reports error 4 to the error listener. reset, stop and release go to the parent
 * only once the library is loaded.
 */
package com.qihoo.qplayer;

import android.content.Context;

import com.qihoo.download.AbsDownloadTask;
import com.qihoo.download1.impl.so.SoDownloadManager;
import com.qihoo.qplayer.utils.LibLoadUtil;
import com.qihoo.qplayer.utils.LibUtils;
import com.qihoo.qplayer.utils.QihooLog;

import java.lang.ref.WeakReference;

public class DynamicLoadMediaPlayer extends QihooMediaPlayer {
    private static final String CLASS_NAME = "DynamicLoadMediaPlayer";
    /**
     * Cleared on the first successful load so setUp, and the native _setup it calls, runs once per
     * instance even if prepareAsync is repeated.
     */
    private boolean mNeedNew = true;
    public DynamicLoadMediaPlayer(Context context) {
        super(context, null);
    }

    protected void setUp() {
        QihooLog.debug(CLASS_NAME, "setUp", "being..........");
        enableOpenGL(true);
        QihooLog.debug(CLASS_NAME, "setUp", "will call c _setUp ..........");
        String omxLibPath = null;

        if (mContext != null) {
            // For package com.example.app this gives /data/data/com.example.app/lib/; with no
            // context the path stays null.
            omxLibPath = "/data/data/" + mContext.getApplicationContext().getPackageName() + "/lib/";
        }
        // Only a weak reference is handed over, so it alone does not keep this player reachable.
        _setup(new WeakReference<>(this), omxLibPath);
        QihooLog.debug(CLASS_NAME, "setUp", "end..........");
    }


    @Override
    public void prepareAsync() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "prepareAsync", "begin ..........");
        if (SoDownloadManager.getInstance().needDownloadSo(mContext)) {
            QihooLog.debug(CLASS_NAME, "prepareAsync", "needDownloadSo : true");
            downloadSo(mContext);
        } else {
            QihooLog.debug(CLASS_NAME, "prepareAsync", "needDownloadSo: false");
            loadLib();
        }
        QihooLog.debug(CLASS_NAME, "prepareAsync", "end ..........");
    }

    private void loadLib() throws IllegalStateException{
        LibLoadUtil.loadLib();
        if (LibUtils.isLibraryLoaded()) {
            if (mNeedNew) {
                mNeedNew = false;
                setUp();
            }
            // The parent prepareAsync runs only after setUp, so native setup always precedes
            // preparation.
            super.prepareAsync();
        } else {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, 4,0);
            }
        }
    }
    private void downloadSo(Context context) {
        // The listener is registered before the download starts so its callbacks are in place when
        // the download completes.
        SoDownloadManager.getInstance().setListener(new SoDownloadManager.IDowloadSoListener() {
            @Override
            public void onDownloadSucess(AbsDownloadTask taskInfo) {
                QihooLog.debug(CLASS_NAME, "onDownloadSucess", " ..........");
                try {
                    // Loading after the download can throw; the player is then marked Error and
                    // the same code 4 error is reported.
                    loadLib();
                } catch(Exception e) {
                    mStates = QMediaPlayer.States.Error;
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(DynamicLoadMediaPlayer.this, 4,0);
                    }
                }
            }

            @Override
            public void onDownloadSizeChanged(AbsDownloadTask taskInfo) {
            }

            @Override
            public void onDownloadFailed(AbsDownloadTask taskInfo) {
                QihooLog.debug(CLASS_NAME, "onDownloadFailed", " ..........");
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(DynamicLoadMediaPlayer.this, 4,0);
                }

            }


        });
        SoDownloadManager.getInstance().downloadSo(context);
    }


    @Override
    public void reset() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "reset", " ..........");
        // Without the library these calls are skipped with a warning instead of reaching the
        // parent implementation.
        if (LibUtils.isLibraryLoaded()) {
            super.reset();
        } else {
            QihooLog.warn(CLASS_NAME, "reset", "library for player not loaded");
        }
    }

    @Override
    public void release() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "release", " ..........");
        if (LibUtils.isLibraryLoaded()) {
            super.release();
        } else {
            QihooLog.warn(CLASS_NAME, "release", "library for player not loaded");
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "stop", " ..........");
        if (LibUtils.isLibraryLoaded()) {
            super.stop();
        } else {
            QihooLog.warn(CLASS_NAME, "stop", "library for player not loaded");
        }
    }

}
