/*
 * Chains the detail and play requests for one video and reshapes the play result for a player. The
 * play step runs only after the detail step yields a non-empty media id, and any exception along
 * the way yields null.
 */
package com.qihoo.xstmcrack.qihoo;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QihooVideoUrlUtils {
	public static String requestData(Context context, String vid, int cat, String quality) {
		try {
			QihooVideoDetailRequest request = new QihooVideoDetailRequest(context);
			QihooVideoDetailRequest.DetailModel detailModel = request.requestUrl(vid, cat);
			if (detailModel != null && !TextUtils.isEmpty(detailModel.mediaId)) {
				QihooVideoUrlRequest request2 = new QihooVideoUrlRequest(context);
				String data = request2.requestUrl(vid, detailModel.mediaId, quality);
				return changeData(data, detailModel.title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Converts the play result into the player's JSON format: the quality
	 * list and current quality become key/value maps, and flags for ranged
	 * and M3U8 playback are added.
	 */
	private static String changeData(String data, String title) {
		String result = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				JSONObject newJson = new JSONObject();
				// String concatenation turns a null title into the text "null" instead of leaving
				// the field out.
				newJson.put("title", "" + title);
				newJson.put("drag", "http");
				newJson.put("range", json.optString("range"));
				newJson.put("duration", json.optInt("duration"));
				newJson.put("bytes", json.optInt("bytes"));
				newJson.put("ref", json.optString("ref"));
				newJson.put("site", json.optString("site"));

				// Each key/value entry becomes one member of a single object, so
				// [{"key":"hd","value":"x"}] turns into {"hd":"x"}; a repeated key keeps its last
				// value.
				JSONArray qualityArray = json.optJSONArray("quality");
				if (qualityArray != null && qualityArray.length() > 0) {
					JSONObject newQualityJson = new JSONObject();
					for (int i = 0; i < qualityArray.length(); i++) {
						JSONObject qualityJson = qualityArray.optJSONObject(i);
						newQualityJson.put(qualityJson.optString("key"), qualityJson.optString("value"));
					}
					newJson.put("quality", newQualityJson);
				}

				JSONObject currquaQualityJson = json.optJSONObject("currqua");
				if (currquaQualityJson != null) {
					JSONObject newCurrquaQualityJson = new JSONObject();
					newCurrquaQualityJson.put(currquaQualityJson.optString("key"), currquaQualityJson.optString("value"));
					newJson.put("currqua", newCurrquaQualityJson);
				}

				newJson.put("videos", json.optJSONArray("videos"));
				// isrange is always true, while isM3U8 is true only when "stype" is exactly
				// "m3u8".
				newJson.put("isrange", true);
				newJson.put("isM3U8", "m3u8".equals(json.optString("stype")));
				result = newJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
