package com.qihoo.httprequest;

import com.qihoo.xstmcrack.httpservices.XstmParallelAsyncTask;

/**
 * An AsyncTask that executeOnPoolExecutor runs in parallel on the thread pool.
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends XstmParallelAsyncTask<Params, Progress, Result> {
}
