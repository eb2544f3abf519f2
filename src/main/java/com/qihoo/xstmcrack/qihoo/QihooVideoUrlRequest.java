/*
 * Resolves a playable address in two steps: the play reply gives a "playCode" URL, whose quality
 * is rewritten before that URL is fetched directly and its "result" object returned as a JSON
 * string. Null comes back when there is no data or no play code, or when the second request or its
 * parsing throws.
 */
package com.qihoo.xstmcrack.qihoo;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class QihooVideoUrlRequest extends QihooVideoBaseRequest {

	public QihooVideoUrlRequest(Context context) {
		super(context, "play/vod");
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	public String requestUrl(String vid, String mediaId, String quality) {
		appendGetParameter("id", vid);
		appendGetParameter("cat", "0");
		appendGetParameter("mediaid", mediaId);

		JSONObject jsonObject = requestGetDataJsonObject();
		if (jsonObject != null) {
			String playUrl = jsonObject.optString("playCode");
			if (!TextUtils.isEmpty(playUrl)) {
				playUrl = changeQuality(playUrl, quality);
				buildFromUrl(playUrl);
				try {
					String ret = requestGetResult();
					JSONObject data = new JSONObject(ret);
					if (data != null) {
                        // An "error" of 0, or a missing one, keeps the "result" member.
                        if(data.optInt("error") == 0){
                            data = data.optJSONObject("result");
                        }else{
                            data = null;
                        }
					}
					return data.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private static final String RATE_NAME = "_rate";

	/**
	 * Replaces each "_rate=" plus following word characters with the requested quality, or appends
	 * it when absent: "v?a=1&_rate=sd" with "hd" gives "v?a=1&_rate=hd", and "v?a=1" gives
	 * "v?a=1&_rate=hd".
	 */
	public String changeQuality(String playUrl, String quality) {
		String replacement = RATE_NAME + "=" + quality;
		Pattern pattern = Pattern.compile("_rate=\\w*");
		Matcher matcher = pattern.matcher(playUrl);
		boolean isFind = matcher.find();
		return isFind ? matcher.replaceAll(replacement) : (playUrl + "&" + replacement);
	}
}
