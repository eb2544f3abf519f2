/*
 * Base class for requests to the android.api.360kan.com API. A subclass supplies the path segment
 * (the method) and its query parameters, and the helpers here build the URL, run a GET or POST
 * through the parent request, parse the reply and unwrap a nested "data" level. Replies are
 * expected as {"data":{"data": ...}}, and a missing level gives null. The boolean overloads let a
 * caller skip building the URL from the method when the URL is already set.
 */
package com.qihoo.download1.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.xstmcrack.httpservices.XstmBaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseQihooRequest extends XstmBaseRequest {

	private String method = "";

	public BaseQihooRequest(Context context, String method) {
		super(context);
		this.method = method;
	}

	void setRequestPathName(String path) {
		this.method = path;
	}

	/**
	 * Reads the UMENG_CHANNEL manifest meta-data. If it is not stored as a string, the int form is
	 * used, so 1001 comes back as "1001" and an absent key as "0". A package-not-found error gives
	 * an empty string.
	 */
	public String getAppChannel() {
		try {
			ApplicationInfo info = mContext.getPackageManager()
			.getApplicationInfo(mContext.getPackageName(),
			PackageManager.GET_META_DATA);
			String channel = info.metaData.getString("UMENG_CHANNEL");
			if (channel == null) {
				channel = String.valueOf(info.metaData.getInt("UMENG_CHANNEL"));
			}
			return channel;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	protected void build360VideoUrl() {
		// With method "player" the path becomes /player/.
		buildUrl("http", "android.api.360kan.com", "/" + method + "/");
	}
	
	/**
	 * Uses the given URL in place of the one built from the method path.
	 */
	public String requestQihooGetResult(String url) {
		buildFromUrl(url);
		return super.requestZipGetResult();
	}

	public String requestQihooZipGetResult() {
		return requestQihooZipGetResult(true);
	}
	
	/**
	 * Pass false when the URL was already set, so it is not rebuilt from the method path.
	 */
	public String requestQihooZipGetResult(boolean isBuildUrl) {
		if (isBuildUrl) {
			build360VideoUrl();
		}
		return super.requestZipGetResult();
	}

	public String requestQihooPostResult(String url) {
		buildFromUrl(url);
		return super.requestPostResult();
	}

	public JSONArray requestGetDataJsonArray() {
		JSONObject json = parseJSONObject(requestQihooZipGetResult());
		return executeDataJsonArray(json);
	}

	public JSONArray requestPostDataJsonArray() {
		build360VideoUrl();

		String ret = requestPostResult();
		JSONObject json = parseJSONObject(ret);
		return executeDataJsonArray(json);
	}

	public JSONArray requestGetDataJsonArray(String url) {
		JSONObject json = parseJSONObject(requestQihooGetResult(url));
		return executeDataJsonArray(json);
	}

	/**
	 * Returns json.data.data as an array. It returns null if the reply did not parse, has no
	 * object under "data", or its inner "data" is not an array.
	 */
	private JSONArray executeDataJsonArray(JSONObject json) {
		if (json == null) {
			return null;
		}

		JSONObject json2 = json.optJSONObject("data");
		if (json2 != null) {
			return json2.optJSONArray("data");
		}
		return null;
	}
	public JSONObject requestGetDataJsonObject() {
		JSONObject json = parseJSONObject(requestQihooZipGetResult());
		return executeDataJSONObject(json);
	}

	public JSONObject requestGetDataJsonObject(boolean isBuildUrl) {
		JSONObject json = parseJSONObject(requestQihooZipGetResult(isBuildUrl));
		return executeDataJSONObject(json);
	}

	public JSONObject requestGetDataJsonObject(String url) {
		JSONObject json = parseJSONObject(requestQihooGetResult(url));
		return executeDataJSONObject(json);
	}

	public JSONObject requestPostDataJsonObject() {
		return requestPostDataJsonObject(true);
	}

	public JSONObject requestPostDataJsonObject(boolean isBuildUrl) {
		if (isBuildUrl) {
			build360VideoUrl();
		}

		String ret = requestPostResult();
		JSONObject json = parseJSONObject(ret);
		return executeDataJSONObject(json);
	}

	/**
	 * Same unwrapping as executeDataJsonArray, but the inner "data" must be an object.
	 */
	private JSONObject executeDataJSONObject(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject json2 = json.optJSONObject("data");
		if (json2 != null) {
			return json2.optJSONObject("data");
		}
		return null;
	}
}
