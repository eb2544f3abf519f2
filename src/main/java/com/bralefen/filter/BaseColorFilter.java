/*
 * On the first draw it compiles its shader pair and uploads each lookup bitmap as a texture. It
 * then draws a four-vertex triangle strip with the frame on texture unit 0 and bitmap i on unit
 * i+1. setBitmapList makes no GL calls: it only moves the current texture names to mStaleTextures,
 * and the next draw deletes them and uploads the new list. draw needs a current GL context and the
 * target frame buffer already bound.
 */
package com.bralefen.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renroza.GlUtil;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * A colour filter: a fragment shader that reads the frame from inputImageTexture and its lookup
 * bitmaps from inputImageTexture2, inputImageTexture3 and so on, drawn into the bound frame buffer.
 * The vertex shader hands the texture coordinate on as textureCoordinate.
 */
public class BaseColorFilter {
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";

    /**
     * Must declare the sampler names that draw binds; position and inputTextureCoordinate come
     * from VERTEX_SHADER.
     */
    private final String mFragmentShader;
    private List<Bitmap> mBitmapList;
    /**
     * 0 means not built yet; draw tries to build it again on each call while it stays 0.
     */
    private int mProgram = 0;
    /**
     * Texture names in the same order as mBitmapList; null means the list still needs uploading at
     * the next draw.
     */
    private int[] mBitmapTextures = null;
    /**
     * Texture names that are waiting to be deleted on the GL thread by the next draw.
     */
    private int[] mStaleTextures = null;

    protected BaseColorFilter(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    /**
     * The first lookup bitmap, or null.
     */
    public Bitmap getBitmap() {
        // Returns null both for a null list and for an empty one.
        return mBitmapList == null || mBitmapList.isEmpty() ? null : mBitmapList.get(0);
    }

    public List<Bitmap> getBitmapList() {
        return mBitmapList;
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        mBitmapList = bitmapList;
        // If the current list was never uploaded there are no names to free, so any stale names
        // from an earlier call stay queued.
        if (mBitmapTextures != null) {
            mStaleTextures = mBitmapTextures;
        }
        mBitmapTextures = null;
    }

    /**
     * Draws the 2D texture texId through the filter at width x height (on the GL thread).
     */
    public void draw(int texId, int width, int height, FloatBuffer vertex, FloatBuffer texCoord) {
        if (mProgram == 0) {
            mProgram = GlUtil.createProgram(VERTEX_SHADER, mFragmentShader);
            if (mProgram == 0) {
                // Nothing is drawn, and any bitmap upload stays pending until a later draw builds
                // the program.
                return;
            }
        }
        if (mStaleTextures != null) {
            // Old names are freed before new ones are generated for the replacement list.
            GLES20.glDeleteTextures(mStaleTextures.length, mStaleTextures, 0);
            mStaleTextures = null;
        }
        // An empty list gives a zero-length array, so nothing is uploaded and only the frame
        // sampler is bound. A null list leaves the array null, and this check runs again on every
        // draw.
        if (mBitmapTextures == null && mBitmapList != null) {
            mBitmapTextures = new int[mBitmapList.size()];
            GLES20.glGenTextures(mBitmapTextures.length, mBitmapTextures, 0);
            for (int i = 0; i < mBitmapTextures.length; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBitmapTextures[i]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // Uploads the bitmap at mip level 0 in its own format. Linear filtering and
                // clamping stop lookups from wrapping around to the opposite edge.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmapList.get(i), 0);
            }
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "position");
        int coordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        vertex.position(0);
        // Two floats per vertex, tightly packed. Each buffer's position is reset to 0 first, so
        // earlier reads cannot shift the data.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(position);
        texCoord.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        GLES20.glEnableVertexAttribArray(coordinate);
        bindTexture(0, texId, "inputImageTexture");
        for (int i = 0; mBitmapTextures != null && i < mBitmapTextures.length; i++) {
            // The sampler number is always the unit plus one: bitmap 0 goes to unit 1 as
            // inputImageTexture2, and bitmap 1 goes to unit 2 as inputImageTexture3.
            bindTexture(i + 1, mBitmapTextures[i], "inputImageTexture" + (i + 2));
        }
        // Four vertices, so vertex and texCoord must each hold at least 8 floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        // Leaves unit 0 active with no texture bound and no program in use. Only unit 0's binding
        // is cleared.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    private void bindTexture(int unit, int texId, String sampler) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, sampler), unit);
    }
}
