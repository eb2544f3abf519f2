/*
 * Holds per-request settings that LiveCloudHttp reads: the timeout, parameters for the URL and
 * extra request headers. The setters keep the given maps themselves, not copies, and a new
 * instance has a zero timeout, which HttpURLConnection treats as no limit.
 */
package com.qihoo.livecloud.upload.network;

import java.util.HashMap;

public class LiveCloudHttpParam {
	
	/** 请求超时时间,单位{ms} */
	private int mTimeout;
	
	/** 以client_log参数附加到URL上的参数 */
	private HashMap<String, ?> mParameter;
	
	private int mRetryTimes;
	
	private HashMap<String, String> mRequestProperty;
	
	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}
	
	public int getTimeout() {
		return mTimeout;
	}
	
	public void setParameter(HashMap<String, ?> parameters) {
		mParameter = parameters;
	}
	
	public HashMap<String, ?> getParameter() {
		return mParameter;
	}
	
	public void setRetryTimes(int retryTimes) {
		mRetryTimes = retryTimes;
	}
	
	public int getRetryTimes() {
		return mRetryTimes;
	}
	
	public void setRequestProperty(HashMap<String, String> requestProperty) {
		mRequestProperty = requestProperty;
	}
	
	public HashMap<String, String> getRequestProperty() {
		return mRequestProperty;
	}
}
