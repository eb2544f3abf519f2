package com.bralefen.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends requests on HttpClientNative's client. The answer goes to the request's onResponse on a
 * worker thread; a failed connection to its onFailure with error type 3.
 */
public class HttpClient {

    public static HttpRequest addRequest(final HttpRequest request) {
        try {
            HttpClientNative.getInstance().getClient().newCall(request.buildRequest()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    request.onFailure(new HttpError(String.valueOf(e.getMessage()), 3));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        request.onResponse(response);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // a URL okhttp can't read
            request.onFailure(new HttpError(String.valueOf(e.getMessage()), 0));
        }
        return request;
    }
}
