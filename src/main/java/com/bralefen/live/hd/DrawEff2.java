package com.bralefen.live.hd;

import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.faceapi.util.QhFaceInfo;

/**
 * The recording screen's face side: the face tracker over the face SDK (QhFaceApi, with the model
 * files MaskManager copies) and the switches of the face effect and its mask.
 */
public class DrawEff2 {
    /** Smallest face, in pixels of the frame handed to the tracker, that the SDK looks for. */
    private static final int MIN_FACE_SIZE = 30;

    private QhTracker mTracker;
    private boolean mUseEff = false;
    private boolean mUseEffMask = false;

    public class QhTracker {
        private boolean mInited = false;

        /**
         * The faces in an NV21 frame, or null when there is none.
         */
        public QhFaceInfo[] DetectedFaces(byte[] nv21, int width, int height, int rotate) {
            if (!mInited) {
                mInited = QhFaceApi.qhFaceDetectInit(MaskManager.getModelDir(), MIN_FACE_SIZE) == 0;
                if (!mInited) {
                    return null;
                }
            }
            QhFaceInfo[] faces = QhFaceApi.FaceDetectYUV(nv21, width, height, rotate);
            return faces == null || faces.length == 0 ? null : faces;
        }

        private void destroy() {
            if (mInited) {
                QhFaceApi.qhFaceDetectDestroy();
                mInited = false;
            }
        }
    }

    public synchronized QhTracker GetQhTracker() {
        if (mTracker == null) {
            mTracker = new QhTracker();
        }
        return mTracker;
    }

    /**
     * Drops what the tracker learnt of the faces so far: it starts again on the next frame.
     */
    public synchronized void ClearCache() {
        if (mTracker != null) {
            mTracker.destroy();
        }
    }

    public boolean GetUseEff() {
        return mUseEff;
    }

    public void SetUseEff(boolean useEff) {
        mUseEff = useEff;
    }

    public void SetUseEffMask(boolean useEffMask) {
        mUseEffMask = useEffMask;
    }

    public synchronized void Uninit() {
        ClearCache();
        mTracker = null;
        mUseEff = false;
        mUseEffMask = false;
    }
}
