package com.qihoo.application;

import android.app.Application;
import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The application base: keeps the running instance from construction on, and one thread-safe
 * Apache HttpClient that the legacy request classes share.
 */
public class QihooApplication extends Application {
    private static QihooApplication sInstance;
    private HttpClient mHttpClient;

    public QihooApplication() {
        sInstance = this;
    }

    public static QihooApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public synchronized HttpClient getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = HttpClientBuilder.create()
                    .setConnectionManager(new PoolingHttpClientConnectionManager())
                    .build();
        }
        return mHttpClient;
    }
}
