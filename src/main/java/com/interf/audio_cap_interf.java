package com.interf;

import java.nio.ByteBuffer;

/**
 * Receiver of captured AAC audio. flags: 1 the codec header, 2 a frame. onErr(-1): the microphone
 * is not authorised; -2: the query failed. A negative result from onCapAAC stops a query.
 */
public interface audio_cap_interf {
    int onCapAAC(ByteBuffer buffer, int length, long timeStamp, int flags);

    int onErr(int what);

    int onExtraReady(ByteBuffer extraData, int size);
}
