/*
 * Callbacks for decoded PCM audio: its format, each buffer with pts and flag, and errors.
 */
package com.interf;

import java.nio.ByteBuffer;

/**
 * Receiver of decoded PCM audio.
 */
public interface pcm_cap_interf {
    int onPCMInfoReady(int channels, int sampleRate, int bitsPerSample);

    int onCapPCM(ByteBuffer buffer, int size, long pts, int flag);

    int onErr(int what);
}
