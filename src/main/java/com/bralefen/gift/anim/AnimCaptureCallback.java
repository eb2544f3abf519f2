package com.bralefen.gift.anim;

/**
 * Told when a gift animation wants a capture, and when its recording starts and stops.
 */
public interface AnimCaptureCallback {
    void onAnimCapture();

    void onAnimRecordStart();

    void onAnimRecordStop();
}
