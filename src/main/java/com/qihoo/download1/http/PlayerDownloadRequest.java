/*
 * Asks the "player" API method for the download URL of a native library build, given its version
 * and CPU type.
 */
package com.qihoo.download1.http;

import org.json.JSONObject;

public class PlayerDownloadRequest extends BaseQihooRequest {

	public PlayerDownloadRequest() {
		super(null, "player");
	}
	
	public static class PlayerDownloadParam {
		public String so_ver;
		public String so_type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String downloadUrl = null;
		if(params != null && params[0] instanceof PlayerDownloadParam){
			PlayerDownloadParam param = (PlayerDownloadParam) params[0];
			appendGetParameter("method", "player.download");
			appendGetParameter("so_ver", param.so_ver);
			appendGetParameter("so_type", param.so_type);
			
			JSONObject ret = requestGetDataJsonObject();
			if (ret != null) {
				downloadUrl = ret.optString("url");
			}
		}
		return downloadUrl;
	}
}
