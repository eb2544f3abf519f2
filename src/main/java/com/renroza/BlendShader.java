/*
 * Holds a decoded logo bitmap and its placement, and draws it through a FadeMixShader with a given
 * alpha. init decodes the PNG and sets up the shader, proc places and draws the logo, and release
 * frees both.
 */
package com.renroza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

/**
 * Draws a logo PNG at (x, y, w, h) of the encoded picture (y from the top), with an alpha, over
 * the current target.
 */
public class BlendShader {
    private final FadeMixShader m_fade_shader = new FadeMixShader();
    private Bitmap m_logo = null;
    private int m_x, m_y, m_w, m_h, m_enc_w, m_enc_h;

    public int init(int style, int textureId, String pngUrl, int x, int y, int w, int h, int encW, int encH) {
        m_logo = BitmapFactory.decodeFile(pngUrl);
        // A missing or undecodable PNG fails init with -1 before the shader is set up.
        if (m_logo == null) {
            return -1;
        }
        m_x = x;
        m_y = y;
        m_w = w;
        m_h = h;
        m_enc_w = encW;
        m_enc_h = encH;
        return m_fade_shader.init(style);
    }

    public int proc(SurfaceTexture st, int style, int texId, float alpha) {
        m_fade_shader.set_single_img_pos(m_x, m_y, m_w, m_h, m_enc_w, m_enc_h);
        int i_err = m_fade_shader.proc(st, 0, false, 1, m_logo, alpha);
        // Resets the viewport to the whole encoded picture, so drawing that follows is not
        // confined to the logo's rectangle.
        GLES20.glViewport(0, 0, m_enc_w, m_enc_h);
        return i_err;
    }

    public void release() {
        m_fade_shader.release();
        if (m_logo != null) {
            // Nulling after recycle lets release run more than once.
            m_logo.recycle();
            m_logo = null;
        }
    }
}
