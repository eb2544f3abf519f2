package com.bralefen.usersdk.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends the user SDK's requests through one OkHttpClient.
 */
public class HttpClientNative {
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Sends in the background; the request's hooks get the answer. A URL that can't be sent
     * fails at once and gives no task.
     */
    public static HttpTask addRequest(final HttpRequest request) {
        if (request == null) {
            return null;
        }
        Call call;
        try {
            call = sClient.newCall(request.buildRequest());
        } catch (IllegalArgumentException e) {
            request.onFailure(new HttpError(e.getMessage(), HttpError.TYPE_NETWORK));
            return null;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    request.onFailure(new HttpError(e.getMessage(), HttpError.TYPE_NETWORK));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    request.onResponse(response);
                } catch (IOException e) {
                    request.onFailure(new HttpError(e.getMessage(), HttpError.TYPE_NETWORK));
                } finally {
                    response.close();
                }
            }
        });
        return new HttpTask(call);
    }

    /**
     * Sends and waits; the answer's body is left for the caller to read. Without an answer the
     * HttpResponse holds none.
     */
    public static HttpResponse addRequestSync(HttpRequest request) {
        Response response = null;
        if (request != null) {
            try {
                response = sClient.newCall(request.buildRequest()).execute();
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return new HttpResponse(response);
    }
}
