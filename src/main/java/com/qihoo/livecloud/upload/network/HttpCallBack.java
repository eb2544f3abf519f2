package com.qihoo.livecloud.upload.network;

/**
 * What LiveCloudHttp reports from its worker thread: the body bytes written so far (per chunk),
 * then one answer or one failure (HTTP status or a -60x code).
 */
public interface HttpCallBack {
	void onProgressAdd(int len);

	void onSuccess(String resp);

	void onFailed(int code, String msg);
}
