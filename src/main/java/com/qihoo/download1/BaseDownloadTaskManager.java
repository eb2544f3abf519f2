package com.qihoo.download1;

import android.content.Context;

import com.qihoo.download.AbsDownloadTask;

/**
 * A manager that makes the download tasks of one kind.
 */
public abstract class BaseDownloadTaskManager {

	protected Context mContext;

	public BaseDownloadTaskManager(Context context) {
		mContext = context;
	}

	public abstract AbsDownloadTask createTask();

	public abstract AbsDownloadTask createTask(Object obj);
}
