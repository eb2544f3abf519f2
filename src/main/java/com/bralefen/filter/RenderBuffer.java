/*
 * Holds one width x height texture in an EffectTexList; bind attaches texture 0, unbind detaches
 * it, and the getters read its id and size.
 */
package com.bralefen.filter;

import com.renroza.EffectTexList;

/**
 * One frame buffer with a texture of width x height.
 */
public class RenderBuffer {
    private final EffectTexList mTexList = new EffectTexList();

    public RenderBuffer(int width, int height) {
        // The width and height given here are what getWidth and getHeight return.
        mTexList.init(1, width, height);
    }

    public void bind() {
        mTexList.attach(0);
    }

    public void unbind() {
        mTexList.detach();
    }

    public int getTexId() {
        return mTexList.get_tex_id(0);
    }

    public int getWidth() {
        return mTexList.width();
    }

    public int getHeight() {
        return mTexList.height();
    }
}
