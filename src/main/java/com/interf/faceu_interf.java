package com.interf;

/**
 * Called on the GL thread for each frame that may get a face sticker; a negative result stops the
 * frame's effects.
 */
public interface faceu_interf {
    int onFaceu(int width, int height, int cameraRotate, boolean mirror, long faceuIdx);
}
