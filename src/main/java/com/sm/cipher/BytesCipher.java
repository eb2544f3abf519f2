package com.sm.cipher;

/**
 * Cipher of the tracker's payloads. SmTracker declares one and sets none: payloads go out as
 * plain JSON.
 */
public class BytesCipher {
}
