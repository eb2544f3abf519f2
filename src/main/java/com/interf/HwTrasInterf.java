package com.interf;

/**
 * The hardware transcoder's steps, called from the engine's native side.
 */
public interface HwTrasInterf {
    int HwTrasCreate(int decodeStyle, int encodeStyle);

    int HwTrasProc(int waitTime);

    int HwTrasDetroy();
}
