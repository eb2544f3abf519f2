/*
 * Gives AsyncTask subclasses executeOnPoolExecutor, which runs them on the shared
 * THREAD_POOL_EXECUTOR from Honeycomb on so that several can run at once. On older releases it
 * falls back to plain execute.
 */
package com.qihoo.xstmcrack.httpservices;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.RejectedExecutionException;

/* 继承此类的Task可在executeOnPoolExecutor后并行处理 */
public abstract class XstmParallelAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	@SuppressLint("NewApi")
	public final void executeOnPoolExecutor(Params... params)
			throws RejectedExecutionException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				// A rejected task is only logged, so callers never receive the exception despite
				// the throws clause.
				super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		} else {
			try {
				super.execute(params);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
	}
}
