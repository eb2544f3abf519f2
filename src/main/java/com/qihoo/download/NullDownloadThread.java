/*
 * AbsDownloadThread whose start and stop hooks are empty, so running it transfers nothing.
 */
package com.qihoo.download;

public class NullDownloadThread extends AbsDownloadThread {

	public NullDownloadThread(String url, String savePath) {
		super(url, savePath);
	}
	
	public NullDownloadThread() {
		super(null, null);
	}

	@Override
	protected void startDownload() {
	}
	
	@Override
	public void stopDownload() {
	}
	
}
