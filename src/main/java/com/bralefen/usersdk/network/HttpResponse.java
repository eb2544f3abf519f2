/*
 * Wraps an OkHttp Response and gives null-tolerant access to its body as a string, a stream or a
 * length.
 */
package com.bralefen.usersdk.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class HttpResponse {
    private final Response mResponse;

    HttpResponse(Response response) {
        mResponse = response;
    }

    /**
     * OkHttp bodies can be read only once. On an IOException the trace is printed and null is
     * returned, as it is when there is no response.
     */
    public String getString() {
        String content = null;
        if (mResponse != null) {
            try {
                content = mResponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public InputStream getByteStream() {
        if (mResponse == null)
            return null;
        return mResponse.body().byteStream();
    }

    /**
     * Returns 0 when there is no response; OkHttp itself reports -1 for an unknown length.
     */
    public long getContentLength() {
        if (mResponse == null)
            return 0;
        return mResponse.body().contentLength();
    }

    public Response getResponse() {
        return mResponse;
    }
}
