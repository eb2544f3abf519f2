/*
 * Probes a URL to learn its total length and whether it serves byte ranges, blocking the caller of
 * getResponseInfo until a result exists. Three probes run in order, each a HttpDownloadThread
 * sharing mRangeInfo and stopped once its response arrives: a range request from 0, then a plain
 * request that records any total size, then, only if a size was found, a range request again. A
 * partial response at any stage becomes the result; running out of stages, or a callback after
 * stop, yields ResponseInfo(0, 0, false).
 */
package com.qihoo.download;

import android.util.Log;

import java.util.HashMap;

/**
 * 检查http头是否支持range 发送range 0-
 */
public class HttpRangeManager implements AbsDownloadThread.IDownloadThreadListener {
	
	private static final String TAG = "HttpRangeManager";
	
	private Object mLock = new Object();
	
	private ResponseInfo mResponseInfo;
	
	private String mUrl;
	
	private HashMap<String, String> mHeaderMap;
	
	/**
	 * Read by probe callbacks on other threads; once set, the next callback ends probing with the
	 * fallback result.
	 */
	private volatile boolean mIsStop = false;
	
	private HttpDownloadThread.HttpRangeInfo mRangeInfo = new HttpDownloadThread.HttpRangeInfo();
	
	private ICheckRange mCheckRange;
	
	private INetworkControll mNetworkControll;
	
	public void setNetworkControll(INetworkControll networkControll) {
		mNetworkControll = networkControll;
	}
	
	public void stop() {
		mIsStop = true;
	}
	
	public ResponseInfo getResponseInfo(String url, HashMap<String, String> headerMap) {
		mUrl = url;
		mHeaderMap = headerMap;
		mResponseInfo = null;
		mCheckRange = new FirstCheckRange();
		mCheckRange.doCheck();
		synchronized (mLock) {
			try {
				// Loops until a callback sets mResponseInfo; an interrupt ends the wait and
				// returns whatever is set, possibly null.
				while (mResponseInfo == null) {
					mLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
		}
		return mResponseInfo;
	}
	
	public HttpDownloadThread.HttpRangeInfo valuesOf(ResponseInfo responseInfo) {
		HttpDownloadThread.HttpRangeInfo httpRangeInfo = new HttpDownloadThread.HttpRangeInfo();
		httpRangeInfo.setSupportRange(responseInfo.isPartial());
		// The total size goes into the range end, which HttpMutilThreadDownload reads as the
		// content length.
		httpRangeInfo.setRangeEnd(responseInfo.getTotalSize());
		Log.e(TAG, this + ", valuesOf rangeInfo: " + httpRangeInfo);
		return httpRangeInfo;
	}
	
	private void requestHttp() {
		Log.d(TAG, this + ", requestHttp mRangeInfo: " + mRangeInfo);
		// The probe gets an empty save path and no retries.
		HttpDownloadThread httpThread = new HttpDownloadThread(mUrl, "", 0);
		httpThread.setHttpRangeInfo(mRangeInfo);
		httpThread.setDownloadThreadListener(this);
		httpThread.setNetworkControll(mNetworkControll);
		httpThread.setDownloadRequestHeader(mHeaderMap);
		httpThread.start();
	}
	
	@Override
	public void onDownloadSizeChanged(AbsDownloadThread downloadThread,	long size) {
		//不用响应
	}

	@Override
	public void onResponseReturned(AbsDownloadThread downloadThread, ResponseInfo info) {
		Log.d(TAG, this + ", onResponseReturned downloadThread: " + downloadThread + ", info: " + info);
		// The probe is stopped as soon as its response info arrives, whatever the outcome.
		downloadThread.stopDownload();
		if (info != null && info.isPartial()) {//拿到数据结束线程
			mResponseInfo = info;
			notifyLock();
		} else {
			if (mIsStop) {
				mResponseInfo = new ResponseInfo(0, 0, false);
				notifyLock();
			} else {
				Log.d(TAG, this + ", onResponseReturned mRangeInfo: " + mRangeInfo);
				// Only the plain second probe records the size, so the third probe's range carries
				// that end.
				if (mCheckRange instanceof SecordCheckRange && info != null && info.getTotalSize() > 0) {
					mRangeInfo.setRangeEnd(info.getTotalSize());
				}
				mCheckRange.onFailed();
			}
		}
	}

	@Override
	public void onThreadFail(AbsDownloadThread downloadThread, int errorCode) {
		Log.d(TAG, this + ", onThreadFail downloadThread: " + downloadThread);
		if (mIsStop) {
			mResponseInfo = new ResponseInfo(0, 0, false);
			notifyLock();
		} else {
			mCheckRange.onFailed();
		}
	}
	
	private void notifyLock() {
		Log.e(TAG, this + ", mLock notifyAll ");
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	@Override
	public void onThreadSucess(AbsDownloadThread downloadThread) {
		//不用响应
	}
	
	private interface ICheckRange {
		
		void doCheck();
		
		void onFailed();
		
	}
	
	private class FirstCheckRange implements ICheckRange {

		@Override
		public void doCheck() {
			mRangeInfo.setSupportRange(true);
			mRangeInfo.setRangeFrom(0);
			requestHttp();
		}
		
		@Override
		public void onFailed() {
			mCheckRange = new SecordCheckRange();
			mCheckRange.doCheck();
		}
		
	}
	
	private class SecordCheckRange implements ICheckRange {

		@Override
		public void doCheck() {//不带range请求
			mRangeInfo.setSupportRange(false);
			mRangeInfo.setRangeFrom(-1);
			requestHttp();
		}
		
		@Override
		public void onFailed() {
			//拿到了长度就带上range再检查一次
			if (mRangeInfo.getRangeEnd() > 0) {
				mCheckRange = new ThirdCheckRange();
				mCheckRange.doCheck();
			} else {
				mResponseInfo = new ResponseInfo(0, 0, false);
				notifyLock();
			}
		}
		
	}
	
	private class ThirdCheckRange implements ICheckRange {

		@Override
		public void doCheck() {
			mRangeInfo.setSupportRange(true);
			mRangeInfo.setRangeFrom(0);
			requestHttp();
		}
		
		@Override
		public void onFailed() {
			mResponseInfo = new ResponseInfo(0, 0, false);
			notifyLock();
		}
		
	}

}
