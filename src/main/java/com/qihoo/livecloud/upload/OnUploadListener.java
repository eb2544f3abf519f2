package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

/**
 * The outcome of LiveCloudUpload.uploadFile, reported on the upload's worker threads: progress in
 * file bytes, each finished block, then either the stored file's URL or the error, once.
 */
public interface OnUploadListener {
    void onSuccess(String url);

    void onProgress(long totalLength, long currentLength);

    void onBlockProgress(int blockIndex, int blockLength);

    void onFailed(UploadError error);
}
