/*
 * Creates count RGBA textures of one size, each attached as the colour buffer of its own frame
 * buffer. An effect renders into one with attach and samples its texture afterwards. Indices run
 * from 0 to count-1, and the accessors return -1 outside that range or before init. init ends, and
 * detach always ends, with the default frame buffer bound, so drawing returns to the window or
 * encoder surface.
 */
package com.renroza;

import android.opengl.GLES20;

/**
 * A list of frame buffers, each with an RGBA texture of one size, that effects draw into.
 */
public class EffectTexList {
    private int[] m_tex_ids = null;
    private int[] m_frame_buffers = null;
    private int m_width = 0;
    private int m_height = 0;

    public int init(int count, int width, int height) {
        m_width = width;
        m_height = height;
        m_tex_ids = new int[count];
        m_frame_buffers = new int[count];
        // Ids are generated in bulk; the loop then sets up each texture and frame buffer pair.
        GLES20.glGenTextures(count, m_tex_ids, 0);
        GLES20.glGenFramebuffers(count, m_frame_buffers, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_tex_ids[i]);
            // A null pixel pointer allocates width x height RGBA storage without filling it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Without these, the default minifying filter expects mipmaps that are never made,
            // which would leave the texture incomplete.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_frame_buffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, m_tex_ids[i], 0);
            // Each attachment is checked as it is made. The first incomplete one stops init with
            // -1, with the default frame buffer bound again.
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                detach();
                return -1;
            }
        }
        // Unbinding the texture and frame buffer leaves no state from init behind for other GL
        // code.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        detach();
        // Returns the GL error check, which is negative if any call above failed.
        return GlUtil.checkGlError("EffectTexList init");
    }

    public int width() {
        return m_width;
    }

    public int height() {
        return m_height;
    }

    /**
     * Makes frame buffer idx the draw target and returns its texture, or -1 for a bad index.
     */
    public int attach(int idx) {
        if (m_frame_buffers == null || idx < 0 || idx >= m_frame_buffers.length) {
            return -1;
        }
        // The viewport is not changed here, so it must match width() and height() for drawing to
        // fill the texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_frame_buffers[idx]);
        return m_tex_ids[idx];
    }

    public void detach() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int get_tex_id(int idx) {
        return m_tex_ids == null || idx < 0 || idx >= m_tex_ids.length ? -1 : m_tex_ids[idx];
    }

    public int get_frame_buffer(int idx) {
        return m_frame_buffers == null || idx < 0 || idx >= m_frame_buffers.length ? -1 : m_frame_buffers[idx];
    }

    /**
     * Both arrays were made in equal numbers, so they are freed together. On a list that was never
     * initialised, release does nothing.
     */
    public void release() {
        if (m_tex_ids != null) {
            GLES20.glDeleteTextures(m_tex_ids.length, m_tex_ids, 0);
            GLES20.glDeleteFramebuffers(m_frame_buffers.length, m_frame_buffers, 0);
            m_tex_ids = null;
            m_frame_buffers = null;
        }
    }
}
