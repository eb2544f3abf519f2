/*
 * Builds GET requests to a fixed video API path made from the method name given at construction,
 * adds shared client parameters, and unwraps the "data" object of the JSON reply. Subclasses
 * append their own parameters first, then call requestGetDataJsonObject, which builds the URL,
 * adds the common parameters, runs the zipped GET, parses it and returns the "data" member or
 * null.
 */
package com.qihoo.xstmcrack.qihoo;

import android.content.Context;
import android.util.DisplayMetrics;

import com.qihoo.utils.AppInfoUtils;
import com.qihoo.xstmcrack.httpservices.XstmBaseRequest;

import org.json.JSONObject;

public class QihooVideoBaseRequest extends XstmBaseRequest {
	protected String mMethod;
	/**
	 * Screen level cached for all instances; -1 means not yet computed, so the first context's
	 * display decides it for the whole process.
	 */
	private static int resolutionLevel = -1;

	public QihooVideoBaseRequest(Context context, String method) {
		super(context);
		mMethod = method;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	protected void buildTomatoVideoUrl() {
		buildUrl("http", "api.app.tvfanqie.com", "android/" + mMethod);
		appendCommonParameter();
	}

	protected void appendCommonParameter() {
		appendGetParameter("ss", String.valueOf(getResolutionLevel()));
		appendGetParameter("token", AppInfoUtils.getTokenM2(mContext));
		appendGetParameter("ver", String.valueOf(AppInfoUtils.getAppVersionCode(mContext)));
		appendGetParameter("ch", AppInfoUtils.getAppChannel(mContext));
	}

	/**
	 * Clamps width to at least 320 and height to at least 480, then takes the 1-based index of an
	 * exact width match, else of an exact height match, else of the largest listed width not above
	 * the screen width; 1080x1920 matches neither list and falls to 720, giving 4, while 480x854
	 * matches width 480, giving 2.
	 */
	private int getResolutionLevel() {
		if (resolutionLevel == -1) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			int w[] = { 320, 480, 640, 720 }; // 1~4
			int h[] = { 480, 800, 960, 1280 };
			width = width < w[0] ? w[0] : width;
			height = height < h[0] ? h[0] : height;
			int index = -1;
			for (int i = 0; i < w.length; i++) {
				if (w[i] == width) {
					index = i;
					resolutionLevel = index + 1;
					break;
				}
			}
			if (index == -1) {
				for (int i = 0; i < h.length; i++) {
					if (h[i] == height) {
						resolutionLevel = i + 1;
						break;
					}
				}
			}
			if (resolutionLevel == -1) {
				for (int i = w.length - 1; i >= 0; i--) {
					if (w[i] <= width) {
						resolutionLevel = i + 1;
						break;
					}
				}
			}
		}
		return resolutionLevel;
	}

	public JSONObject requestGetDataJsonObject() {
		return executeDataJSONObject(parseJSONObject(requestTomatoZipGetResult()));
	}

	protected JSONObject executeDataJSONObject(JSONObject jsonObject) {
		// A null parse result or a reply without "data" both give null.
		return jsonObject != null ? jsonObject.optJSONObject("data") : null;
	}

	public String requestTomatoZipGetResult() {
		buildTomatoVideoUrl();
		return requestZipGetResult();
	}
}
