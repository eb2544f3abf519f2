package com.bralefen.live.hd;

/**
 * The recording screen's name for the effect layer's Drawable2d.
 */
public class Drawable2d extends com.welsatix.effect.Drawable2d {
    public Drawable2d(Prefab shape) {
        super(shape);
    }
}
