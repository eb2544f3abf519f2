package com.qihoo.download;

/**
 * Turns the growing count of downloaded bytes into a speed in bytes per second, measured over at
 * least one second; the listener hears of each change.
 */
public class CalcDownloadSpeed {
    private static final long INTERVAL = 1000;

    private ISpeedChangedListener mListener;
    private long mLastTime;
    private long mLastSize;
    private int mSpeed;

    public void setSpeedListener(ISpeedChangedListener listener) {
        mListener = listener;
    }

    public int calculation(long downloadedSize) {
        long now = System.currentTimeMillis();
        if (mLastTime == 0 || downloadedSize < mLastSize) {
            mLastTime = now;
            mLastSize = downloadedSize;
        } else if (now - mLastTime >= INTERVAL) {
            int speed = (int) ((downloadedSize - mLastSize) * 1000 / (now - mLastTime));
            mLastTime = now;
            mLastSize = downloadedSize;
            if (speed != mSpeed) {
                mSpeed = speed;
                if (mListener != null) {
                    mListener.onSpeedChaned(speed);
                }
            }
        }
        return mSpeed;
    }

    public interface ISpeedChangedListener {
        void onSpeedChaned(int speed);
    }
}
