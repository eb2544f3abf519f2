package com.bralefen.live;

/**
 * What a camera screen does for its control panel: camera queries, switch and flash, face effects
 * (FaceU), size, mute and the delayed recording.
 */
public interface LiveControlListener {
    boolean HasFrontCamera();

    boolean GetFrontCameraSupportFlash();

    boolean IsUseFrontCamera();

    void OnClickSwitchInFragLive();

    void OnClickFlashInFragLive();

    /**
     * Turns the face effect in "faceeff/<id>" on, or off; turning off with a restore id puts that
     * effect back instead.
     */
    void FaceU(boolean on, String id, boolean isFaceUGift, String restoreIdWhenOff);

    void onSwitchSize();

    void onSetMute(boolean isMute);

    void onClickDelayRecord();
}
