package com.bralefen.camera.asyctask;

/**
 * An AsyncTask that executeOnPoolExecutor runs in parallel on the thread pool.
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends com.qihoo.httprequest.ParallelAsyncTask<Params, Progress, Result> {
}
