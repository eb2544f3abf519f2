/*
 * Blurs a texture along one axis, chosen by the texel offset, into the bound target. An offset of
 * (1/width, 0) blurs across x and (0, 1/height) blurs down y. With part blur set, the band within
 * one sixth of the height around the centre takes the original frame from the second texture
 * instead. The program is built on the first draw, which must run on a thread with a current GL
 * context.
 */
package com.bralefen.filter;

import android.opengl.GLES20;

import com.renroza.GlUtil;

import java.nio.FloatBuffer;

/**
 * One pass of a separable Gaussian blur along the texel offset. With part blur, the middle third
 * of the picture's height shows the original frame (tex2) sharp.
 */
public class BlurFilter {
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";
    /**
     * Takes five samples: the centre plus two on each side, at 1.3846 and 3.2308 offsets. The
     * weights add to 1 (0.2270 + 2 × 0.3162 + 2 × 0.0703 = 1.0000), so overall brightness is kept.
     * step gives 1 when |y − 0.5| ≤ 1/6. For example, with part blur on, y = 0.6 gives |0.1| ≤
     * 0.1667, so mix returns the original pixel, while y = 0.8 stays blurred.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D originalTexture;\n" +
            "uniform vec2 texelOffset;\n" +
            "uniform float partBlur;\n" +
            "void main() {\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + texelOffset * 1.3846153846) * 0.3162162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - texelOffset * 1.3846153846) * 0.3162162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + texelOffset * 3.2307692308) * 0.0702702703;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - texelOffset * 3.2307692308) * 0.0702702703;\n" +
            "    float sharp = partBlur * step(abs(textureCoordinate.y - 0.5), 1.0 / 6.0);\n" +
            "    gl_FragColor = mix(sum, texture2D(originalTexture, textureCoordinate), sharp);\n" +
            "}\n";

    /**
     * 0 means not built yet; draw tries to build it again on each call while it stays 0.
     */
    private int mProgram = 0;
    /**
     * The offset is in texture-coordinate units, not pixels: one texel is 1/width across and
     * 1/height down.
     */
    private float mOffsetX = 0f;
    private float mOffsetY = 0f;
    /**
     * Sent to the shader as 1.0 or 0.0, which makes the mix a pure choice between the blurred and
     * the original pixel.
     */
    private boolean mPartBlur = false;

    public void setTexelOffset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    public void setPartBlur(boolean partBlur) {
        mPartBlur = partBlur;
    }

    /**
     * Draws tex blurred (tex2 is the original frame) at width x height into the bound target.
     */
    public void draw(int tex, int tex2, int width, int height, FloatBuffer vertex, FloatBuffer texCoord) {
        if (mProgram == 0) {
            mProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            if (mProgram == 0) {
                // If the build fails, the call returns without drawing anything.
                return;
            }
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "position");
        int coordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        vertex.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(position);
        texCoord.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The second texture is bound even with part blur off; it then has no effect, because the
        // mix weight is 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex2);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "originalTexture"), 1);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "texelOffset"), mOffsetX, mOffsetY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "partBlur"), mPartBlur ? 1f : 0f);
        // Four vertices, so each buffer must hold at least 8 floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        // Unit 1 is still active here, so only tex2 is unbound; unit 0 is made active again
        // afterwards with tex left bound to it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUseProgram(0);
    }
}
