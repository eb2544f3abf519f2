package com.bralefen.usersdk.network;

/**
 * Why a request of the user SDK failed. The type says where: no answer, a bad HTTP status, an
 * answer that is not the expected JSON, or a server error number (errno other than 0).
 */
public class HttpError extends Exception {
    public static final int TYPE_NETWORK = 0;
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_PARSE = 2;
    public static final int TYPE_SERVER = 3;

    private final int mErrorType;

    public HttpError(String message, int errorType) {
        super(message);
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }
}
