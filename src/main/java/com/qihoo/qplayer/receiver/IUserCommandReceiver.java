package com.qihoo.qplayer.receiver;

/**
 * Commands a control view sends on the user's behalf.
 */
public interface IUserCommandReceiver {
    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    void resume();

    void suspend();

    int getDuration();

    boolean isHardDecoding();
}
