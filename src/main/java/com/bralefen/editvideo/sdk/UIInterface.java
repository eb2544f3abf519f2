package com.bralefen.editvideo.sdk;

/**
 * A BaseMediaCtrl's events for its view.
 */
public interface UIInterface {
    void onPrepared(BaseMediaCtrl ctrl, int width, int height);

    void onCompletion(BaseMediaCtrl ctrl);

    /**
     * Playback began (err 0): the surface can be attached.
     */
    void onBeginPlay(BaseMediaCtrl ctrl, int err);

    /**
     * The first frame is shown.
     */
    void onPlaySuccess(BaseMediaCtrl ctrl);

    /**
     * The capture of the last picture is over.
     */
    void onFreeCapture(BaseMediaCtrl ctrl, int extra);

    void onErr(BaseMediaCtrl ctrl, int what, int extra);

    void onVideoSizeChanged(BaseMediaCtrl ctrl, int width, int height);

    boolean onIsCanStart();

    void onSeekComplete();

    void onRotate(int rotate);
}
