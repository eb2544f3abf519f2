/*
 * Sends one POST, labelled multipart/form-data, on its own thread and reports the result to an
 * HttpCallBack. post() or upload() starts the thread, and its run() calls sendPostRequest. That
 * method appends the parameters to the URL, sets the headers, streams any body with progress
 * reports and reads the whole response. It then calls onSuccess for 200, or onFailed otherwise,
 * with negative codes for exceptions. cancelHttpRequest, called from another thread, sets the
 * shared canceled flag that silences both callbacks and disconnects. Being a Thread, each instance
 * can be started only once.
 */
package com.qihoo.livecloud.upload.network;

import com.qihoo.livecloud.upload.UploadConstant;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveCloudHttp extends Thread {

	/**
	 * 默认超时时长15s
	 */
	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	/**
	 * 默认重试1次
	 */
	private static final int DEFAULT_RETRY = 1;

	private LiveCloudHttpParam mParam;

	private HttpCallBack mCallBack;

	private String mUrl;

	private HttpURLConnection mConnection = null;

	/** 请求超时时间 */
	private int mTimeout;

	private DataOutputStream mDos = null;

	/** 上传文件流 */
	private InputStream mInputStream;

	/** 上传文件总大小 */
	private int uploadTotalLength;

	/** 响应流，200时为输入流，否则为错误流 */
	private InputStream mResponseIn = null;

	private AtomicBoolean canceled = new AtomicBoolean(false);
	public LiveCloudHttp(String url) {
		this(url, null, null);
	}

	public LiveCloudHttp(String url, LiveCloudHttpParam param) {
		this(url, param, null);
	}

	/**
	 * mTimeout is fixed here: with no param the 15 s default is used, otherwise the param's value
	 * as it is, so an unset timeout of 0 means no limit in HttpURLConnection. A param set later
	 * through setLiveCloudHttpParam changes parameters and headers but not the timeout.
	 */
	public LiveCloudHttp(String url, LiveCloudHttpParam param,
			HttpCallBack callBack) {
		mUrl = url;
		mParam = param;
		mCallBack = callBack;
		if (mParam != null) {
			mTimeout = mParam.getTimeout();
		} else {
			mParam = new LiveCloudHttpParam();
			mTimeout = DEFAULT_TIMEOUT;
		}
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setLiveCloudHttpParam(LiveCloudHttpParam param) {
		mParam = param;
	}

	public void setCallBack(HttpCallBack callBack) {
		mCallBack = callBack;
	}

	public void post() {
		start();
	}

	/**
	 * Recording the length turns on fixed-length streaming in sendPostRequest. For 25,000 bytes
	 * the body goes out in reads of 10240, 10240 and 4520 bytes, each passed to onProgressAdd.
	 */
	public void upload(byte[] data) {
		ByteArrayInputStream bio = new ByteArrayInputStream(data);
		uploadTotalLength = data.length;
		upload(bio);
	}

	/**
	 * 在post的body中上传data
	 */
	public void upload(InputStream data) {
		mInputStream = data;
		start();
	}

	/**
	 * True only once sendPostRequest has opened the connection and while the thread is alive.
	 * mConnection is never cleared, so after the run it is isAlive that makes this false.
	 */
	public boolean isRunning() {
		return !(mConnection == null || !this.isAlive());
	}

	/**
	 * The flag is set first so that onSuccess and onFailed stay silent even when the connection is
	 * not open yet or the thread has ended. It does not stop a request that has not connected yet.
	 * Disconnecting makes a blocked write or read throw, and that failure is then not reported.
	 */
	public void cancelHttpRequest() {
		canceled.set(true);
		if (mConnection == null || !this.isAlive()) {
			return;
		}
		if (mConnection != null) {
			try {
				canceled.set(true);
				mConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeIO();
	}

	public boolean isCanceled() {
		return canceled.get();
	}

	/**
	 * Joins all parameters as key=value pairs in HashMap order and encodes the whole string as one
	 * client_log value. For example, {a=1} gives "?client_log=a%3D1". "&" is used instead of "?"
	 * only when the URL already holds "?" or "&" past its first character.
	 */
	private String addParameterForUrl(String url) {
		HashMap<String, ?> parameters = mParam.getParameter();
		StringBuffer sbParam = new StringBuffer();
		if (parameters != null && parameters.size() > 0) {
			Set<String> keys = parameters.keySet();
			if (keys != null) {
				for (String key : keys) {
					Object value = parameters.get(key);
					sbParam.append(key + "=" + value + "&");
				}
				// Drops the trailing "&" left by the loop.
				sbParam.delete(sbParam.length() - 1, sbParam.length());
			}
			String parm = sbParam.toString();
			try {
				parm = URLEncoder.encode(sbParam.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(url.indexOf("&") > 0 || url.indexOf("?") > 0){
				url = url + "&" + UploadConstant.CLIENT_LOG_FOR_360YUNPAN + parm;
			}else{
				url = url + "?" + UploadConstant.CLIENT_LOG_FOR_360YUNPAN + parm;
			}
			
		}
		return url;
	}

	private void sendPostRequest() {

		// Thrown on the worker thread outside the try, so this case is never reported through
		// onFailed.
		if (mCallBack == null)
			throw new NullPointerException("HttpCallBack is null!");

		try {
			URL url = new URL(addParameterForUrl(mUrl));
			mConnection = (HttpURLConnection) url.openConnection();

			mConnection.setDoInput(true); // 允许输入
			mConnection.setDoOutput(true); // 允许输出
			mConnection.setUseCaches(false);
			mConnection.setRequestMethod("POST");

			mConnection.setReadTimeout(mTimeout);
			mConnection.setConnectTimeout(mTimeout);

			// 设置请求头参数
			mConnection.setRequestProperty("Connection", "Keep-Alive");
			mConnection.setRequestProperty("Charset", "UTF-8");
			mConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + UploadConstant.BOUNDARY);

			// Set after the defaults, so a caller entry with the same name, such as Content-Type,
			// replaces them.
			if (mParam.getRequestProperty() != null) {
				HashMap<String, String> requestProperty = mParam
						.getRequestProperty();
				Set<String> keySet = requestProperty.keySet();
				Iterator<String> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					String strKey = iterator.next();
					String value = requestProperty.get(strKey);
					mConnection.setRequestProperty(strKey, value);
				}
			}

			// 固定法上传长度
			if (mInputStream != null && uploadTotalLength > 0) {
				// Reached only through upload(byte[]), the one path that sets uploadTotalLength. A
				// stream given to upload(InputStream) goes out without a declared length, and
				// post() sends no body at all.
				mConnection.setFixedLengthStreamingMode(uploadTotalLength);
			}

			mConnection.connect();

			// 上传数据流
			if (mInputStream != null) {
				mDos = new DataOutputStream(mConnection.getOutputStream());
				int length = -1;
				byte[] buffer = new byte[1024 * 10];

				while ((length = mInputStream.read(buffer)) != -1) {
					mDos.write(buffer, 0, length);
					mCallBack.onProgressAdd(length);
				}

				mDos.flush();
			}

			// 得到响应码
			int responseCode = mConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				mResponseIn = mConnection.getInputStream();
			} else {
				// The error stream can be null; an empty body is then read so the status code is
				// kept.
				mResponseIn = mConnection.getErrorStream();
				if (mResponseIn == null) {
					mResponseIn = new ByteArrayInputStream(new byte[0]);
				}
			}

			// The body is read line by line in the platform default charset, and each line gets
			// "\n" appended, so "a\r\nb" becomes "a\nb\n".
			StringBuffer strBuf = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mResponseIn));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				strBuf.append(line).append("\n");
			}
			String responseMsg = strBuf.toString();

			// Only exactly 200 counts as success; a 201 or 204 reaches onFailed with that code.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				onSuccess(responseMsg);
			} else {
				onFailed(responseCode, responseMsg);
			}

		} catch (MalformedURLException e) {
			// Caught before IOException, of which this and ProtocolException are subclasses, so
			// each keeps its own code.
			onFailed(-602, e.getMessage());
		} catch (ProtocolException e) {
			onFailed(-603, e.getMessage());
		} catch (IOException e) {
			onFailed(-604, e.getMessage());
		} catch (Exception e){
			onFailed(-605, e.getMessage());
		}  finally {
			closeIO();
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}

	private void onSuccess(String responseMsg) {
		if (canceled.get())
			return;
		mCallBack.onSuccess(responseMsg);
	}
	
	public void onFailed(int errCode, String errMessage) {
		if (canceled.get())
			return;
		mCallBack.onFailed(errCode, errMessage);
	}

	/**
	 * Synchronized because the worker's finally block and cancelHttpRequest on another thread both
	 * call it. The fields are nulled so that a second call finds nothing to close.
	 */
	private synchronized void closeIO() {
		try {
			if (mInputStream != null) {
				mInputStream.close();
			}
			mInputStream = null;

			if (mDos != null) {
				mDos.close();
			}
			mDos = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		sendPostRequest();

	}
}
