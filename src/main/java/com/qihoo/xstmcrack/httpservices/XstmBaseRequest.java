/*
 * Builds a request URL in a Uri.Builder, sends it as GET or POST through the client from
 * Utils.getThreadSafeClient, and turns the digest-checked reply into a JSONObject. Subclasses set
 * the target with buildUrl or buildFromUrl, then add query or form parameters, then call one of
 * the public request methods. Each request method returns the body text, or null when an exception
 * is caught, and records the failure kind in mNetConnectionStatus. parseJSONObject reads that
 * status before parsing. The status is set to 0 only in the constructor, so after one failure
 * every later call on the same instance also reports failure.
 */
package com.qihoo.xstmcrack.httpservices;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.GZipUtils;
import com.qihoo.utils.MD5Utils;
import com.qihoo.xstmcrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class XstmBaseRequest extends XstmAsyncRequest {

	public XstmBaseRequest(Context context) {
		super(context);

		mNetConnectionStatus = 0;

		mBuilder = new Uri.Builder();
	}

	/**
	 * 构建get请求url的Uri.Builder
	 */
	private Uri.Builder mBuilder;
	/**
	 * Form parameters for POST, created on the first appendPostParameter call; it stays null when
	 * none are added, and executePostResult then sends an empty list.
	 */
	private List<NameValuePair> mPostParamList;

	/**
	 * 网络连接状态：0正常，1连接失败，2响应处理失败
	 */
	protected int mNetConnectionStatus;

	/**
	 * 添加get请求参数需要子类调用
	 */
	protected void appendGetParameter(String key, String value) {
		// A null or empty key is dropped without notice, while the value is passed on unchecked.
		if (!TextUtils.isEmpty(key)) {
			mBuilder.appendQueryParameter(key, value);
		}
	}

	/**
	 * 添加post请求参数需要子类调用
	 */
	protected void appendPostParameter(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			if (mPostParamList == null) {
				mPostParamList = new ArrayList<NameValuePair>();
			}
			NameValuePair param = new BasicNameValuePair(key, value);
			mPostParamList.add(param);
		}
	}

	/**
	 * 添加GET请求参数需要子类调用
	 */
	protected void appendGetParameter(Map<String, String> parameters) {
		if (parameters != null) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				// Unlike the single-pair overload, this one does not check keys for emptiness.
				mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 根据传入的参数生成一个URL
	 */
	protected void buildUrl(String scheme, String authority, String path) {
		mBuilder.scheme(scheme);
		mBuilder.authority(authority);
		mBuilder.path(path);
	}

	/**
	 * 根据已存在的URI创建一个将url进行分割后的builder
	 */
	protected void buildFromUrl(String url) {
		// Replaces the builder, so any query parameters appended earlier are lost; call this
		// before appending.
		mBuilder = Uri.parse(url).buildUpon();
	}

	/**
	 * 获取用于请求数据的完整的URL
	 */
	protected String getUrl() {
		return mBuilder.build().toString();
	}

	/**
	 * GET方式请求数据（gzip压缩响应）
	 */
	public String requestZipGetResult() {
		return executeZipGetResult(getUrl());
	}

	/**
	 * GET方式请求数据
	 */
	public String requestGetResult() {
		return executeGetResult(getUrl());
	}

	/**
	 * 执行GET请求，响应为gzip压缩
	 */
	private String executeZipGetResult(String url) {
		HttpResponse httpResponse = null;
		String result = null;
		Log.e("HttpRequest", "requestGet url: " + url);
		try {
			HttpGet httpGet = new HttpGet(url);

			/*设置请求头压缩*/
			httpGet.addHeader("Accept-Encoding", "gzip");

			httpResponse = Utils.getThreadSafeClient(mContext).execute(httpGet);
			result = GZipUtils.getJsonStringFromGZIPHttpResponse(httpResponse);
		} catch (Exception e) {
			e.printStackTrace();
			// A null response means execute itself threw, which counts as status 1. Otherwise
			// reading the body failed, which counts as status 2.
			if (httpResponse == null) {
				mNetConnectionStatus = 1; // 连接失败
			} else {
				mNetConnectionStatus = 2; // 响应处理失败
			}
		}

		return result;
	}

	/**
	 * 执行GET请求
	 */
	private String executeGetResult(String url) {
		HttpResponse httpResponse = null;
		String result = null;
		Log.e("HttpRequest", "requestGet url: " + url);
		try {
			HttpGet httpGet = new HttpGet(url);
			httpResponse = Utils.getThreadSafeClient(mContext).execute(httpGet);
			// The body is decoded as UTF-8 with no gzip handling, since this request does not ask
			// for gzip.
			result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			if (httpResponse == null) {
				mNetConnectionStatus = 1; // 连接失败
			} else {
				mNetConnectionStatus = 2; // 响应处理失败
			}
		}

		return result;
	}

	/**
	 * POST方式请求数据
	 */
	public String requestPostResult() {
		// Passing null makes executePostResult send the collected form parameters instead of raw
		// bytes.
		return executePostResult(getUrl(), null);
	}

	/**
	 * 执行POST请求
	 * 
	 * @param userInfos
	 *            POST内容，为null时使用已添加的post参数
	 */
	private String executePostResult(String url, byte[] userInfos) {
		HttpResponse httpResponse = null;
		String result = null;
		Log.e("HttpRequest", "requestPost url: " + url);
		try {
			HttpPost httpPost = new HttpPost(url);

			/* 压缩请求 */
			httpPost.addHeader("Accept-Encoding", "gzip");

			// Raw bytes take priority, so form parameters are never sent along with them.
			if (userInfos != null) {
				httpPost.setEntity(new ByteArrayEntity(userInfos));
			} else {
				httpPost.setEntity(new UrlEncodedFormEntity(mPostParamList != null ? mPostParamList : new ArrayList<NameValuePair>(),
						"UTF-8"));
			}

			httpResponse = Utils.getThreadSafeClient(mContext)
					.execute(httpPost);
			result = GZipUtils.getJsonStringFromGZIPHttpResponse(httpResponse);
		} catch (Exception e) {
			e.printStackTrace();
			if (httpResponse == null) {
				mNetConnectionStatus = 1; // 连接失败
			} else {
				mNetConnectionStatus = 2; // 响应处理失败
			}
		}
		return result;
	}

	/**
	 * 获取网络连接状态，可以在JSONArray setString() 或JSONObject.init()之前判断调用
	 */
	public int getNetConnectionStatus() {
		return mNetConnectionStatus;
	}

	/**
	 * 转成jsonobject对象
	 */
	protected JSONObject parseJSONObject(String result) {
		Log.d("Response", "Response: " + result);
		JSONObject jsonobject = null;
		// When an earlier request failed, parsing is skipped and null is returned.
		if (getNetConnectionStatus() == 0) {
			try {
				// A reply shorter than 32 characters, or one whose digest does not match, yields
				// null and leaves the status unchanged. For example, with 32 hex characters
				// followed by {"a":1}, only {"a":1} is hashed and compared against the first 32.
				if ((result != null) && (result.length() >= 32)) {
					/*返回结果前32位为其余内容的md5值，校验是否一致*/
					String md5Temp = result.substring(0, 32);
					result = result.substring(32);

					String resultMd5 = MD5Utils.encode(result);
					boolean md5Result = md5Temp.equals(resultMd5);
					if (md5Result) {
						jsonobject = new JSONObject(result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				e.getLocalizedMessage();
				e.toString();
				// Only an exception thrown while hashing or parsing marks the response as failed.
				mNetConnectionStatus = 2;
			}
		}

		return jsonobject;
	}
}
