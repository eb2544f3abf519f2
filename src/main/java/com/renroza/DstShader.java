package com.renroza;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.elsalix.pngDetailDec;
import com.welsatix.image.MTImageManager;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Draws an overlay image (gift or sticker frame, logo, ending animation frame) blended over the
 * current target, in the current viewport. Images are drawn upright, as they are stored: the frame
 * below them is already turned to the screen.
 */
public class DstShader {
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final BaseShaderData m_shader_info = new BaseShaderData();
    private final int[] m_texture_id = new int[1];
    // flips rows: image data starts at the top, GL textures at the bottom
    private final float[] m_flip = new float[16];
    private final float[] m_identity = new float[16];
    private int mProgram = 0;
    private int maPositionHandle = 0;
    private int maTextureHandle = 0;
    private int muSTMatrixHandle = 0;
    private int m_blend_mode = 0;

    public int init(int style) {
        Matrix.setIdentityM(m_identity, 0);
        Matrix.setIdentityM(m_flip, 0);
        Matrix.translateM(m_flip, 0, 0f, 1f, 0f);
        Matrix.scaleM(m_flip, 0, 1f, -1f, 1f);
        mProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (mProgram <= 0) {
            return -1;
        }
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        if (maPositionHandle == -1 || maTextureHandle == -1 || muSTMatrixHandle == -1) {
            return -1;
        }
        if (m_shader_info.gen_texture_id(1, m_texture_id) < 0) {
            return -1;
        }
        return m_shader_info.setTexParameter(1);
    }

    /**
     * 0 (MTGiftInfoManager.GL_BLEND_MODE_DEFAULT) blends by the image's alpha; 1 (colour filter)
     * multiplies the target by the image's colours.
     */
    public void setGLBlendMode(int mode) {
        m_blend_mode = mode;
    }

    /**
     * Viewport for an image of imgW x imgH whose top-left corner is (offX, offY) in a target of
     * width x height; GL counts y from the bottom.
     */
    public void set_single_img_pos(int offX, int offY, int imgW, int imgH, int width, int height) {
        GLES20.glViewport(offX, height - (offY + imgH), imgW, imgH);
    }

    /**
     * Draws img: its bitmap when it has one, else its decoded RGBA buffer. -1 when there is none.
     */
    public int proc(SurfaceTexture st, int rotate, boolean mirror, int style, String url,
                    MTImageManager.MTImageInfo img) {
        if (img == null) {
            return -1;
        }
        if (img.mBitmap != null) {
            return draw_bitmap(img.mBitmap);
        }
        return draw_pixels(img.mByteBuffer, img.mWidth, img.mHeight);
    }

    public int proc(SurfaceTexture st, int rotate, boolean mirror, pngDetailDec.img_png_info png) {
        return draw_pixels(png.png_buf, png.nWidth, png.nHeight);
    }

    /**
     * Draws bmp, or img when bmp is null.
     */
    public int proc_single_img(SurfaceTexture st, int rotate, boolean mirror, int style, Bitmap bmp,
                               MTImageManager.MTImageInfo img) {
        if (bmp != null) {
            return draw_bitmap(bmp);
        }
        return proc(st, rotate, mirror, style, null, img);
    }

    /**
     * Blends the 2D texture texId (one drawn by GL, so not flipped) over the target.
     */
    public int proc_blend_texture(SurfaceTexture st, int rotate, boolean mirror, int style, int texId) {
        return draw(texId, m_identity);
    }

    private int draw_bitmap(Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture_id[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return draw(m_texture_id[0], m_flip);
    }

    private int draw_pixels(ByteBuffer pixels, int width, int height) {
        if (pixels == null) {
            return -1;
        }
        pixels.position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture_id[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        return draw(m_texture_id[0], m_flip);
    }

    private int draw(int texId, float[] stMatrix) {
        GLES20.glUseProgram(mProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        if (m_blend_mode == 1) {
            GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        FloatBuffer quad = m_shader_info.get_buffer(0, false);
        int i_err = m_shader_info.setPointer(quad, maPositionHandle, maTextureHandle);
        if (i_err >= 0) {
            GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, stMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            i_err = GlUtil.checkGlError("DstShader draw");
        }
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTextureHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        return i_err;
    }

    public void release() {
        if (m_texture_id[0] > 0) {
            GLES20.glDeleteTextures(1, m_texture_id, 0);
            m_texture_id[0] = 0;
        }
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
