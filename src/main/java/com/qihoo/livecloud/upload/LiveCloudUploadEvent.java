package com.qihoo.livecloud.upload;

/**
 * The handle of one running upload. After cancel() its listener hears nothing more.
 */
public class LiveCloudUploadEvent {
    private final LiveCloudUpload mUpload;

    LiveCloudUploadEvent(LiveCloudUpload upload) {
        mUpload = upload;
    }

    public void cancel() {
        mUpload.cancel();
    }
}
