package com.interf;

import java.nio.ByteBuffer;

/**
 * Receiver of encoded H.264. flags: 1 the codec config (SPS and PPS), 0x8 a frame, 0x10 a key
 * frame; times in ms.
 */
public interface video_cap_interf {
    int onErr(int what);

    int onCapEs(ByteBuffer buffer, int length, long pts, long dts, int flags);
}
