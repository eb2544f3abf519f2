/*
 * Fetches one video's detail record by id and category and keeps only its media id and title,
 * which the play request needs next.
 */
package com.qihoo.xstmcrack.qihoo;

import android.content.Context;

import org.json.JSONObject;

public class QihooVideoDetailRequest extends QihooVideoBaseRequest {
	public QihooVideoDetailRequest(Context context) {
		super(context, "video/detail");
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	/**
	 * Parameters are appended before requestGetDataJsonObject builds the URL; returns null when
	 * the reply has no "data" object.
	 */
	public DetailModel requestUrl(String vid, int cat) {
		appendGetParameter("id", vid);
		appendGetParameter("cat", String.valueOf(cat));
		appendGetParameter("episode", "");
		JSONObject jsonObject = requestGetDataJsonObject();
		DetailModel model = null;
		if (jsonObject != null) {
			model = new DetailModel();
			model.mediaId = jsonObject.optString("mediaId");
			model.title = jsonObject.optString("title");
		}
		return model;
	}

	public class DetailModel {
		public String mediaId;
		public String title;
	}

}
