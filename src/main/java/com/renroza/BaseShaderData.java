package com.renroza;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The full-screen quad and texture set-up the shaders share. A quad is four vertices for
 * GL_TRIANGLE_STRIP, each x, y, z, u, v.
 */
public class BaseShaderData {
    private static final int FLOAT_SIZE = 4;
    private static final int STRIDE = 5 * FLOAT_SIZE;
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private FloatBuffer m_buffer = null;

    /**
     * Generates one texture into ids[0] and binds it: style 0 an external (camera) texture, else a
     * 2D one. Returns its id, or -1.
     */
    public int gen_texture_id(int style, int[] ids) {
        GLES20.glGenTextures(1, ids, 0);
        if (GlUtil.checkGlError("glGenTextures") < 0) {
            return -1;
        }
        GLES20.glBindTexture(target(style), ids[0]);
        if (GlUtil.checkGlError("glBindTexture") < 0) {
            return -1;
        }
        return ids[0];
    }

    /**
     * Linear filtering and edge clamping for the bound texture of the style's target.
     */
    public int setTexParameter(int style) {
        int target = target(style);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return GlUtil.checkGlError("glTexParameter");
    }

    /**
     * The quad with its texture turned by rotate degrees (0, 90, 180, 270; 360 as 0) and, with
     * mirror, flipped left to right.
     */
    public FloatBuffer get_buffer(int rotate, boolean mirror) {
        int steps = ((rotate % 360) + 360) % 360 / 90;
        float[] data = new float[20];
        for (int i = 0; i < 4; i++) {
            float u = TEX_COORDS[i * 2];
            float v = TEX_COORDS[i * 2 + 1];
            for (int s = 0; s < steps; s++) {
                float t = u;
                u = v;
                v = 1f - t;
            }
            data[i * 5] = POSITIONS[i * 2];
            data[i * 5 + 1] = POSITIONS[i * 2 + 1];
            data[i * 5 + 3] = mirror ? 1f - u : u;
            data[i * 5 + 4] = v;
        }
        if (m_buffer == null) {
            m_buffer = ByteBuffer.allocateDirect(data.length * FLOAT_SIZE)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        m_buffer.clear();
        m_buffer.put(data).position(0);
        return m_buffer;
    }

    /**
     * Points aPosition (x, y, z) and aTextureCoord (u, v) at the quad and enables both.
     */
    public int setPointer(FloatBuffer buffer, int positionHandle, int textureHandle) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, STRIDE, buffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        buffer.position(3);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, STRIDE, buffer);
        GLES20.glEnableVertexAttribArray(textureHandle);
        buffer.position(0);
        return GlUtil.checkGlError("glVertexAttribPointer");
    }

    public void release() {
        m_buffer = null;
    }

    private static int target(int style) {
        return style == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }
}
