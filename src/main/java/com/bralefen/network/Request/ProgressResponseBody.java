/*
 * Wraps an OkHttp ResponseBody so that each read from its source reports to a
 * ProgressResponseListener the running byte count, the declared length and whether the end was
 * reached, on whichever thread reads the body.
 */
package com.bralefen.network.Request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports how much of it has been read.
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressResponseListener {
        void onResponseProgress(long progress, long contentLength, boolean done);
    }

    private final ResponseBody mBody;
    private final ProgressResponseListener mListener;
    private BufferedSource mSource;

    public ProgressResponseBody(ResponseBody body, ProgressResponseListener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once, so every caller shares one buffered source and one running count.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                private long mRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // read returns -1 at the end, which adds nothing: reads of 8192, 8192 and then
                    // -1 on a 16384-byte body report 8192, 16384, then 16384 with done true.
                    // contentLength() is -1 when the length is unknown.
                    mRead += count != -1 ? count : 0;
                    if (mListener != null) {
                        mListener.onResponseProgress(mRead, contentLength(), count == -1);
                    }
                    return count;
                }
            });
        }
        return mSource;
    }
}
