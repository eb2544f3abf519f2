package com.welsatix.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * A textured Drawable2d placed in the scene: scaled, turned by an angle around a point offset
 * from its centre by the anchor offset, and moved to a position.
 */
public class Sprite2d {
    private static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private final Drawable2d mDrawable;
    private int mTextureId = -1;
    private float mAngle;
    private float mScaleX = 1f, mScaleY = 1f;
    private float mPosX, mPosY;
    private float mAnchorX, mAnchorY;
    private final float[] mModelViewMatrix = new float[16];
    private final float[] mScratchMatrix = new float[16];

    public Sprite2d(Drawable2d drawable) {
        mDrawable = drawable;
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    public void setPosition(float posX, float posY) {
        mPosX = posX;
        mPosY = posY;
    }

    /**
     * Moves the sprite by (x, y) from the point it turns around.
     */
    public void setAnchorOffset(float x, float y) {
        mAnchorX = x;
        mAnchorY = y;
    }

    public void setTexture(int textureId) {
        mTextureId = textureId;
    }

    /**
     * Degrees, counter-clockwise.
     */
    public void setRotation(float angle) {
        mAngle = angle;
    }

    public void draw(Texture2dProgram program, float[] projectionMatrix) {
        float[] m = mModelViewMatrix;
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, mPosX, mPosY, 0f);
        if (mAngle != 0f) {
            Matrix.rotateM(m, 0, mAngle, 0f, 0f, 1f);
        }
        Matrix.translateM(m, 0, mAnchorX, mAnchorY, 0f);
        Matrix.scaleM(m, 0, mScaleX, mScaleY, 1f);
        Matrix.multiplyMM(mScratchMatrix, 0, projectionMatrix, 0, m, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        program.draw(mScratchMatrix, mDrawable.getVertexArray(), mDrawable.getVertexCount(),
                IDENTITY_MATRIX, mDrawable.getTexCoordArray(), mTextureId);
    }
}
