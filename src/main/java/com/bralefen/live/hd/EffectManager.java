package com.bralefen.live.hd;

/**
 * The face effect state the GL thread resets when a new sticker is chosen. The sticker frames
 * themselves are held by MTDrawVideoEffect, so there is nothing of its own to drop.
 */
public class EffectManager {
    public void clear() {
    }
}
