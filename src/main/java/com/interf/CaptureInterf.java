package com.interf;

import java.nio.ByteBuffer;

/**
 * Receiver of the microphone capture: AAC frames and errors.
 */
public interface CaptureInterf {
    int onErr(int type, int err);

    int onCapAAC(ByteBuffer buffer, int offset, int size, long timeStamp, int flag);
}
