/*
 * Hears the three surface lifecycle events: created, changed and destroyed.
 */
package com.qihoo.qplayer.receiver;

public interface ISurfaceHolderCallBackReceiver {
    void onSurfaceCreated();

    void onSurfaceChanged();

    void onSurfaceDestroyed();
}
