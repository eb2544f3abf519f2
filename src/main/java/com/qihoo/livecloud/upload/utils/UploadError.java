package com.qihoo.livecloud.upload.utils;

/**
 * Why an upload failed: the HTTP status of the storage host, LiveCloudHttp's -60x codes, or one
 * of UploadConstant's DOT_ codes, with the host's or the transport's message.
 */
public class UploadError {
    private final int mCode;
    private final String mMessage;

    public UploadError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "[code:" + mCode + "][msg:" + mMessage + "]";
    }
}
