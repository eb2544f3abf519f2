package com.qihoo.qplayer.receiver;

/**
 * Tells the control views what state playback is in.
 */
public interface IControlViewCommandReceiver {
    void showPreparing();

    void showPrepared();

    void showError(Object errorType);

    void showComplete();
}
