/*
 * Base for background HTTP requests. A subclass assembles a URL in a Uri.Builder plus optional
 * form fields, then calls one of the execute or get methods. The task's result reaches the
 * registered callback after the task finishes, unless it was cancelled. Each method sends a GET or
 * POST through the injected HttpClient and decodes the body as gzip or UTF-8. When no response
 * arrives, each method retries through a DNS cache; most also retry when the body looks like a DNS
 * error. Failures are recorded in mResponeCode, which callers read afterwards through
 * getResponeCode.
 */
package com.qihoo.httprequest;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.GZipUtils;
import com.torlato.dnscache.DnsCacheSdk;
import com.torlato.dnscache.utils.DnsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class BaseHttpRequest extends ParallelAsyncTask<Object, Object, Object> {
	public static void initBaseHttpRequest() {
	}

	public interface HttpRequestCallback {
		void OnRequestReturn(BaseHttpRequest httpRequest, Object result);
	}

	/**
	 * Holds the scheme, authority, path and query. buildUrl(String) replaces it outright, while
	 * the other builder methods add to it.
	 */
	private Uri.Builder mBuilder = null;
	private HttpClient mHttpClient = null;
	private List<NameValuePair> mPostParamList;
	protected BaseHttpRequest mRequest = null;
	protected HttpRequestCallback mCallback = null;
	/**
	 * Starts as OK and is only ever moved to a failure value by the request methods, never back. A
	 * reused instance therefore keeps an earlier failure.
	 */
	protected HttpResponeCode mResponeCode = HttpResponeCode.HTTPRESPONE_OK;

	public void setHttpRequestCallback(HttpRequestCallback callback) {
		mCallback = callback;
	}

	public BaseHttpRequest(HttpClient httpClient) {
		super();
		mBuilder = new Uri.Builder();
		mHttpClient = httpClient;
	}

	@Override
	protected void onPreExecute() {
	}

	public HttpResponeCode getResponeCode() {
		return mResponeCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Nothing is delivered when no callback is set or the task was cancelled.
		if (mCallback != null && !isCancelled()) {
			mCallback.OnRequestReturn(this, result);
		}
	}

	protected void appendGetParameter(String key, String value) {
		// Only the key is checked: empty or null keys are dropped.
		if (!TextUtils.isEmpty(key)) {
			mBuilder.appendQueryParameter(key, value);
		}
	}

	protected void appendPostParameter(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			// The list is created on first use. If no post parameter is ever added it stays null,
			// and the POST methods send an empty form instead.
			if (mPostParamList == null) {
				mPostParamList = new ArrayList<NameValuePair>();
			}
			NameValuePair tmpNameValuePair = new BasicNameValuePair(key, value);
			mPostParamList.add(tmpNameValuePair);
		}
	}

	/**
	 * Unlike the single-pair overload, keys here are not checked for emptiness.
	 */
	protected void appendGetParameter(Map<String, String> map) {
		if (map != null) {
			Set<Entry<String, String>> entrySet = map.entrySet();
			Iterator<Entry<String, String>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				mBuilder.appendQueryParameter(key, value);
			}
		}
	}

	/**
	 * Sets only the scheme, authority and path, leaving any query parameters already appended in
	 * place.
	 */
	protected void buildUrl(String scheme, String authority, String path) {
		mBuilder.scheme(scheme);
		mBuilder.authority(authority);
		mBuilder.path(path);
	}

	/**
	 * Replaces the whole builder with one parsed from the URL. Query parameters appended before
	 * this call are lost, so they must be added after it.
	 */
	protected void buildUrl(String url) {
		mBuilder = Uri.parse(url).buildUpon();
	}

	protected String getUrl() {
		return mBuilder.build().toString();
	}

	/**
	 * GET with an Accept-Encoding gzip header. A non-200 status marks FAILURE, but the body is
	 * still decoded and returned. If execution throws before any response exists, the request is
	 * retried through the DNS cache, and TIMEOUT is set only if that also yields nothing. An
	 * exception after a response arrived sets UNKNOWN and returns the body read so far, which may
	 * be null.
	 */
	public String executeGetGZipResult() {
		String url = getUrl();
		String responseBodyString = null;
		if (mHttpClient != null && url != null) {
			Log.e("http request url", "http request url ===== " + url);
			HttpResponse response = null;
			DnsCacheSdk dnsCacheSdk = new DnsCacheSdk();
			HttpGet httpGet = new HttpGet(url);
			try {
				httpGet.addHeader("Accept-Encoding", "gzip");
				response = mHttpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					mResponeCode = HttpResponeCode.HTTPRESPONE_FAILURE;
				}
				responseBodyString = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
				Log.e("http request url", "http request body ===== " + responseBodyString);
				// A body recognised as a DNS error is replaced by the DNS-cache result only when
				// that result is non-empty; otherwise the original body is kept.
				if (DnsUtils.isDnsError(responseBodyString)) {
					String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpGet);
					if (!TextUtils.isEmpty(temp)) {
						responseBodyString = temp;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (response == null) {
					if (httpGet != null) {
						String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpGet);
						if (!TextUtils.isEmpty(temp)) {
							responseBodyString = temp;
						}
						if (TextUtils.isEmpty(responseBodyString)) {
							mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
						}
					}
				} else {
					mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
				}
			}
		}
		return responseBodyString;
	}

	/**
	 * Same flow as the parameterless overload, with the caller's headers added after
	 * Accept-Encoding. A null map adds no headers.
	 */
	public String executeGetGZipResult(Map<String, String> headers) {
		String url = getUrl();
		String responseBodyString = null;
		if (mHttpClient != null && url != null) {
			Log.e("http request url", "http request url ===== " + url);
			HttpResponse response = null;
			DnsCacheSdk dnsCacheSdk = new DnsCacheSdk();
			HttpGet httpGet = new HttpGet(url);
			try {
				httpGet.addHeader("Accept-Encoding", "gzip");
				if (headers != null) {
					Set<Entry<String, String>> entrySet = headers.entrySet();
					Iterator<Entry<String, String>> iterator = entrySet.iterator();
					while (iterator.hasNext()) {
						Entry<String, String> entry = iterator.next();
						String headerName = entry.getKey();
						String headerValue = entry.getValue();
						httpGet.addHeader(headerName, headerValue);
					}
				}
				response = mHttpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					mResponeCode = HttpResponeCode.HTTPRESPONE_FAILURE;
				}
				responseBodyString = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
				Log.e("http request url", "http request body ===== " + responseBodyString);
				if (DnsUtils.isDnsError(responseBodyString)) {
					String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpGet);
					if (!TextUtils.isEmpty(temp)) {
						responseBodyString = temp;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (response == null) {
					if (httpGet != null) {
						String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpGet);
						if (!TextUtils.isEmpty(temp)) {
							responseBodyString = temp;
						}
						if (TextUtils.isEmpty(responseBodyString)) {
							mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
						}
					}
				} else {
					mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
				}
			}
		}
		return responseBodyString;
	}

	/**
	 * Plain GET with no gzip header and no status check. A non-200 reply leaves the response code
	 * unchanged, and its body is returned as UTF-8 text.
	 */
	public String executeGetResult() {
		String url = getUrl();
		String responseBodyString = null;
		if (mHttpClient != null && url != null) {
			HttpResponse response = null;
			HttpGet httpGet = new HttpGet(url);
			DnsCacheSdk dnsCacheSdk = new DnsCacheSdk();
			try {
				response = mHttpClient.execute(httpGet);
				responseBodyString = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (DnsUtils.isDnsError(responseBodyString)) {
					String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpGet);
					if (!TextUtils.isEmpty(temp)) {
						responseBodyString = temp;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (response == null) {
					if (httpGet != null) {
						String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpGet);
						if (!TextUtils.isEmpty(temp)) {
							responseBodyString = temp;
						}
						if (TextUtils.isEmpty(responseBodyString)) {
							mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
						}
					}
				} else {
					mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
				}
			}
		}
		return responseBodyString;
	}

	/**
	 * The POST body is the raw bytes when given. Otherwise it is the collected form fields encoded
	 * as UTF-8, or an empty form if none were added. Returns null when the client or URL is
	 * missing, and also when an exception occurs after a response was received, which sets
	 * UNKNOWN.
	 */
	public String executePostResult(byte[] byteEntity) {
		String url = getUrl();
		if (mHttpClient != null && url != null) {
			HttpResponse response = null;
			String responseBodyString = null;
			HttpPost httpPost = new HttpPost(url);
			DnsCacheSdk dnsCacheSdk = new DnsCacheSdk();
			try {
				if (byteEntity != null) {
					httpPost.setEntity(new ByteArrayEntity(byteEntity));
				} else {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mPostParamList != null ? mPostParamList : new ArrayList<NameValuePair>(), HTTP.UTF_8);
					httpPost.setEntity(entity);
				}
				response = mHttpClient.execute(httpPost);
				responseBodyString = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
				if (DnsUtils.isDnsError(responseBodyString)) {
					String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpPost);
					if (!TextUtils.isEmpty(temp)) {
						responseBodyString = temp;
					}
				}
				return responseBodyString;
			} catch (Exception e) {
				e.printStackTrace();
				if (response == null) {
					if (httpPost != null) {
						String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpPost);
						if (!TextUtils.isEmpty(temp)) {
							responseBodyString = temp;
						}
						if (TextUtils.isEmpty(responseBodyString)) {
							mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
						}
						return responseBodyString;
					}
				} else {
					mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
				}
			}
		}
		return null;
	}

	/**
	 * Like executePostResult but with an Accept-Encoding gzip header. A successful body is
	 * returned without the DNS-error check; only the no-response path uses the DNS cache.
	 */
	public String executeGZipPostResult(byte[] byteEntity) {
		String url = getUrl();
		if (mHttpClient != null && url != null) {
			Log.e("http request url", "http request url ===== " + url);
			HttpResponse response = null;
			String responseBodyString = null;
			HttpPost httpPost = new HttpPost(url);
			DnsCacheSdk dnsCacheSdk = new DnsCacheSdk();
			try {
				httpPost.addHeader("Accept-Encoding", "gzip");
				if (byteEntity != null) {
					httpPost.setEntity(new ByteArrayEntity(byteEntity));
				} else {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mPostParamList != null ? mPostParamList : new ArrayList<NameValuePair>(), HTTP.UTF_8);
					httpPost.setEntity(entity);
				}
				response = mHttpClient.execute(httpPost);
				responseBodyString = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
				return responseBodyString;
			} catch (Exception e) {
				e.printStackTrace();
				if (response == null) {
					if (httpPost != null) {
						String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpPost);
						if (!TextUtils.isEmpty(temp)) {
							responseBodyString = temp;
						}
						if (TextUtils.isEmpty(responseBodyString)) {
							mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
						}
						return responseBodyString;
					}
				} else {
					mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
				}
			}
		}
		return null;
	}

	/**
	 * GZIP FOR POST METHOD.
	 * 
	 * @param httpPost
	 * @return http post result
	 */
	public String getGZipPostResult(HttpPost httpPost) {
		// Uses the caller's HttpPost as is and adds the gzip header to that same object. This
		// request's URL builder and form fields are ignored, and a successful body skips the
		// DNS-error check.
		if (mHttpClient != null) {
			HttpResponse response = null;
			String responseBodyString = null;
			DnsCacheSdk dnsCacheSdk = new DnsCacheSdk();
			try {
				httpPost.addHeader("Accept-Encoding", "gzip");
				response = mHttpClient.execute(httpPost);
				responseBodyString = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
				return responseBodyString;
			} catch (Exception e) {
				e.printStackTrace();
				if (response == null) {
					if (httpPost != null) {
						String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpPost);
						if (!TextUtils.isEmpty(temp)) {
							responseBodyString = temp;
						}
						if (TextUtils.isEmpty(responseBodyString)) {
							mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
						}
						return responseBodyString;
					}
				} else {
					mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
				}
			}
		}
		return null;
	}

	/**
	 * Sends a caller-built POST and decodes the reply as UTF-8 without gzip. Unlike
	 * getGZipPostResult, it retries through the DNS cache when the body is a DNS error.
	 */
	public String getPostResult(HttpPost httpPost) {
		if (mHttpClient != null) {
			HttpResponse response = null;
			String responseBodyString = null;
			DnsCacheSdk dnsCacheSdk = new DnsCacheSdk();
			try {
				response = mHttpClient.execute(httpPost);
				responseBodyString = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (DnsUtils.isDnsError(responseBodyString)) {
					String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpPost);
					if (!TextUtils.isEmpty(temp)) {
						responseBodyString = temp;
					}
				}
				return responseBodyString;
			} catch (Exception e) {
				e.printStackTrace();
				if (response == null) {
					if (httpPost != null) {
						String temp = dnsCacheSdk.doHttpRequestByDnsCache(httpPost);
						if (!TextUtils.isEmpty(temp)) {
							responseBodyString = temp;
						}
						if (TextUtils.isEmpty(responseBodyString)) {
							mResponeCode = HttpResponeCode.HTTPRESPONE_TIMEOUT;
						}
						return responseBodyString;
					}
				} else {
					mResponeCode = HttpResponeCode.HTTPRESPONE_UNKNOWN;
				}
			}
		}
		return null;
	}
}
