/*
 * A download task for the native library zip that matches the device CPU. The constructor picks
 * the saved file name and the type sent to the server. When the task is prepared, it asks
 * PlayerDownloadRequest for the URL asynchronously, and the reply callback either starts the file
 * download or marks the task failed.
 */
package com.qihoo.download1.impl.so;

import android.content.Context;

import com.qihoo.download.BaseDownloadTask;
import com.qihoo.download1.http.PlayerDownloadRequest;
import com.qihoo.qplayer.utils.LibUtils;
import com.qihoo.xstmcrack.httpservices.XstmAsyncRequest;

class SoDownloadTask extends BaseDownloadTask implements XstmAsyncRequest.OnXstmRecivedDataListener{
	
	private String savePath;

	private String type;
	private String ver;
	
	
	public SoDownloadTask(Context context) {
		super();
		String fileName ;
		LibUtils.CpuInfo cpuInfo = LibUtils.getCpuInfo();
		// Example: an ARMv7 CPU without NEON saves armeabi-v7a.zip and asks for arm-v7. A CPU
		// without ARMv7 falls back to arm-v6.
		if (cpuInfo.hasArmV7) {
			if (cpuInfo.hasNeon) {
				fileName = "armeabi-v7a-neon.zip";
				type = "arm-v7-neon";
			} else {
				fileName = "armeabi-v7a.zip";
				type = "arm-v7";
			}
		} else {
			fileName = "armeabi.zip";
			type = "arm-v6";
		}
		
		savePath = context.getFilesDir().getPath() + "/" + fileName;
		ver = "4.6.12";
	}
	
	@Override
	protected String createSavePath() {	
		
		return savePath;
	}

	@Override
	protected void downloadPrepared() {
		PlayerDownloadRequest.PlayerDownloadParam param = new PlayerDownloadRequest.PlayerDownloadParam();
		param.so_ver = ver;
		param.so_type = type;
		PlayerDownloadRequest request = new PlayerDownloadRequest();
		request.setOnXstmRecivedDataListener(this);
		request.executeOnPoolExecutor(param);
	}
	
	@Override
	public void OnRecivedData(XstmAsyncRequest baseTask,
			Object downUrl) {
		// A null or non-string reply means no URL came back. Status 50 is the value
		// SoDownloadManager treats as failure.
		if (downUrl != null && downUrl instanceof String) {
			addDownloadUrl((String)downUrl);
			downloadFile();
		} else {
			// failed
			mDownloadStatus = 50;
			notifyTaskStatusChanged();
		}
	}
}
