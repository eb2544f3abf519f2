package com.bralefen.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that every request of the app goes through.
 */
public class HttpClientNative {
    private static final HttpClientNative sInstance = new HttpClientNative();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpClientNative getInstance() {
        return sInstance;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
