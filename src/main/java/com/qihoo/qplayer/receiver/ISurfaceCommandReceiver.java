package com.qihoo.qplayer.receiver;

/**
 * What the surface manager asks of the player as its surface goes and comes back.
 */
public interface ISurfaceCommandReceiver {
    void start();

    void pause();
}
