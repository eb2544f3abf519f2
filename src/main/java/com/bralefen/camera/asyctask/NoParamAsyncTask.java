package com.bralefen.camera.asyctask;

/**
 * A parallel task without parameters, progress or result.
 */
public abstract class NoParamAsyncTask extends ParallelAsyncTask<Void, Void, Void> {
}
