package com.bralefen.network;

/**
 * A failed request. The error type is the code the callers switch on: 0 request failed, 1 bad
 * or unverified data, 2 empty answer, 3 network or I/O, 4 unzip, 5 rename, 6 file; server error
 * codes (e.g. 4103) pass through; -1 when none is given.
 */
public class HttpError extends Exception {
    private final int mErrorType;
    private Throwable mCause;

    public HttpError(String message) {
        this(message, -1);
    }

    public HttpError(String message, int errorType) {
        super(message);
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public void setCause(Throwable cause) {
        mCause = cause;
    }

    @Override
    public synchronized Throwable getCause() {
        return mCause;
    }
}
