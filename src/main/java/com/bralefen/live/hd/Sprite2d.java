package com.bralefen.live.hd;

/**
 * The recording screen's name for the effect layer's Sprite2d.
 */
public class Sprite2d extends com.welsatix.effect.Sprite2d {
    public Sprite2d(Drawable2d drawable) {
        super(drawable);
    }
}
