package com.interf;

/**
 * The engine core's notifications (called from its native side).
 */
public interface PlayListener {
    void NotifyPlayState(int msgId, int msgValue);

    void NotifySurChange(int width, int height, int scale);

    void NotifySubtitle(int type, int streamIdx, int msgType, int msgErr);

    void NotifyEditInfo(int msgType, int msgId, long wParam, long lParam);
}
