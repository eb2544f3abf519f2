/*
 * A process-wide singleton that fetches, unpacks and installs the player's native libraries for
 * version 4.6.12. downloadSo first removes the older library folders, then creates a
 * SoDownloadTask and relays its status and progress to one listener on the main thread. On success
 * the zip is extracted into the versioned library path and then deleted. mTask is the in-flight
 * guard: while it is set, further downloadSo calls do nothing, and it is cleared on the main
 * thread after success or failure.
 */
package com.qihoo.download1.impl.so;

import android.content.Context;

import com.qihoo.download.AbsDownloadTask;
import com.qihoo.download.IDownloadTaskListener;
import com.qihoo.download1.BaseDownloadTaskManager;
import com.qihoo.download1.utils.FileUtils;
import com.qihoo.manager.HandlerThreadManager;
import com.qihoo.qplayer.utils.LibUtils;
import com.qihoo.qplayer.utils.ZipAntUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class SoDownloadManager extends BaseDownloadTaskManager {

	private static final String TAG = "SoDownloadManager";

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully built
	 * instance. The instance is created with a null context.
	 */
	private static volatile SoDownloadManager mInstance;
	public static SoDownloadManager getInstance() {
		if(mInstance == null){
			synchronized (SoDownloadManager.class) {
				if(mInstance == null){
					mInstance = new SoDownloadManager(null);
				}
			}
		}
		return mInstance;
	}
	
	private SoDownloadTask mTask;

	private IDowloadSoListener mListener;
	public void setListener(IDowloadSoListener listener) {
		this.mListener = listener;
	}
	
	public SoDownloadManager(Context context) {
		super(context);
	}

	@Override
	public AbsDownloadTask createTask() {
		return null;
	}
	
	@Override
	public AbsDownloadTask createTask(Object obj) {
		return null;
	}
	
	/**
	 * Only detaches the listener. A running task keeps going and still clears mTask when it ends.
	 */
	public void cancel(){
		this.mListener = null;
	}
	
	public boolean needDownloadSo(Context context){
		return !LibUtils.isLibraryExist(context, "4.6.12");
	}
	
	/**
	 * Deletes every folder next to the cache directory (the app's data directory) whose name
	 * starts with the library-folder prefix. It stops and returns false at the first delete that
	 * throws.
	 */
	boolean deleteOldVersion(Context context){
		String dir = context.getCacheDir().getParent();
		File parentDir = new File(dir);
		FilenameFilter filter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				// Context.getDir names its folders "app_" + name.
				return filename.startsWith("app_" + LibUtils.LIB_DIRETORY_PREFFIX);
			}
		};
		String[] files = parentDir.list(filter);
		for (String childFile : files) {
			try {
				FileUtils.deleteFolderFiles(new File(parentDir, childFile).getPath(), true);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * -1 keeps the task's own retry limit. Any value of 0 or more is passed to the task.
	 */
	private int mRetryTimes = -1;
	public void setRetryTimes(int retry){
		mRetryTimes = retry;
	}
	
	public void downloadSo(final Context context) {
		// A non-null mTask means a download is already running, so repeated calls are ignored.
		if(mTask == null){
			deleteOldVersion(context);
			mTask = new SoDownloadTask(context);
			if(mRetryTimes >= 0){
				mTask.setMaxRetryTimes(mRetryTimes);
			}
			
			mTask.setTaskListener(new IDownloadTaskListener() {

				@Override
				public void onTaskStatusChanged(final AbsDownloadTask task) {
					switch (task.getDownloadStatus()) {
					case 50: // failed
						// mTask is cleared only in this post and the success one, which lets a
						// later downloadSo start a new task.
						HandlerThreadManager.getMainThreadHandler().post(new Runnable() {
							@Override
							public void run() {
								if(mListener != null){
									mListener.onDownloadFailed(task);
								}								
								mTask = null;
							}
						});
						break;
					case 60: // succeeded
						// Extraction and deleting the zip happen before the post, so the library
						// files are in place when onDownloadSucess runs.
						ZipAntUtils.unZipFile(task.getSavePath(), LibUtils.getVideoLibPath(context, "4.6.12"));
						FileUtils.deleteFile(task.getSavePath());
						
						HandlerThreadManager.getMainThreadHandler().post(new Runnable() {
							@Override
							public void run() {
								if(mListener != null){
									mListener.onDownloadSucess(task);
								}
								mTask = null;
							}
						});
						break;
					default:
						break;
					}
				}

				@Override
				public void onTaskDownloadSizeChanged(final AbsDownloadTask task) {
					// Progress is forwarded without touching mTask.
					HandlerThreadManager.getMainThreadHandler().post(new Runnable() {
						@Override
						public void run() {
							if(mListener != null){
								mListener.onDownloadSizeChanged(task);
							}		
						}
					});
				}
				
				@Override
				public void onTaskSpeedSizeChanged(AbsDownloadTask task) {
					
				}
			});
			mTask.startDownload();
		}
	}
	
	public static interface IDowloadSoListener{
		void onDownloadSucess(AbsDownloadTask task);
		void onDownloadFailed(AbsDownloadTask task);
		void onDownloadSizeChanged(AbsDownloadTask task);
	}
}
