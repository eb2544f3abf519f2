package com.bralefen.live.hd;

/**
 * The camera texture's program and the full-screen rectangle the preview's filters draw with.
 */
public class FullFrameRect {
    private final Drawable2d mRectDrawable = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * eglCleanup: the EGL context is still current, so the program is deleted too.
     */
    public void release(boolean eglCleanup) {
        if (mProgram != null) {
            if (eglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    public Drawable2d GetRectDrawable() {
        return mRectDrawable;
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }
}
