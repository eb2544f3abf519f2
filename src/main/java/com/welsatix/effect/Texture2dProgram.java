/*
 * Compiles one of two shader pairs into a GL program and draws textured triangle strips with it.
 * The constructor picks the texture target and fragment shader from the program type, builds the
 * program through GlUtil, and looks up the attribute and uniform locations once. draw binds
 * everything on each call and unbinds it afterwards, so several programs can be used in turn.
 * Every call needs the GL context the program was made in to be current on the calling thread.
 */
package com.welsatix.effect;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.renroza.GlUtil;

import java.nio.FloatBuffer;

/**
 * A GL program that draws a texture, a 2D one or the camera's external one, through a
 * model-view-projection matrix and a texture matrix.
 */
public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    /**
     * The position is multiplied by the model-view-projection matrix. The texture coordinate goes
     * through the texture matrix, so a caller can flip or crop the sampled area without changing
     * the buffers; only its x and y are passed on.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * An external texture needs the OES extension and a samplerExternalOES sampler. Apart from
     * that, this shader matches the 2D one.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final int mTextureTarget;
    private int mProgramHandle;
    private final int muMVPMatrixLoc;
    private final int muTexMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;
    private int mTexWidth;
    private int mTexHeight;

    public Texture2dProgram(ProgramType programType) {
        boolean external = programType == ProgramType.TEXTURE_EXT;
        // This target is used both for binding in draw and for the textures createTextureObject
        // makes, so a program only draws textures of its own kind.
        mTextureTarget = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, external ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER_2D);
        // GlUtil returns 0 on any compile or link failure, and that becomes an exception here. A
        // newly constructed object therefore always holds a linked program.
        if (mProgramHandle == 0) {
            throw new RuntimeException("unable to create program");
        }
        // These names must match the shader sources; a name the program lacks gives a location of
        // -1.
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        // The handle is no longer a program after this, so the object must not draw again.
        mProgramHandle = -1;
    }

    /**
     * The size of the texture this program draws; kept for drawing code that samples neighbours.
     */
    public void setTexSize(int width, int height) {
        mTexWidth = width;
        mTexHeight = height;
    }

    /**
     * A texture for this program's target, with linear filtering and clamped edges.
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Binding first makes the parameter calls below apply to the new texture, and it is still
        // bound when this method returns.
        GLES20.glBindTexture(mTextureTarget, textures[0]);
        GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping stops sampling at one edge from wrapping around to the opposite side.
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Draws vertexCount vertices (two floats each) of vertexBuffer with texture textureId.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, float[] texMatrix,
                     FloatBuffer texBuffer, int textureId) {
        GLES20.glUseProgram(mProgramHandle);
        // The sampler uniform is never set, so it keeps its default of 0 and reads from texture
        // unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // Two floats per vertex with an 8-byte stride, matching Drawable2d's buffers. Reading
        // starts at each buffer's current position, so the position must be 0.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        // For example, four vertices in a strip draw two triangles that form a rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        // Unbinding the texture and the program leaves none bound for the next drawing code.
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
