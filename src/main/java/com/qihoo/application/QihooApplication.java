package com.qihoo.application;

import android.app.Application;
import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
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
            // under Robolectric the platform's own org.apache.http.conn.ssl classes
            // shadow httpclient's, so its SSL socket factory cannot load; http only there
            RegistryBuilder<ConnectionSocketFactory> builder = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory());
            try {
                builder.register("https", SSLConnectionSocketFactory.getSocketFactory());
            } catch (LinkageError e) {
                // SSL socket factory unavailable in this environment
            }
            Registry<ConnectionSocketFactory> registry = builder.build();
            mHttpClient = HttpClientBuilder.create()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                    .build();
        }
        return mHttpClient;
    }
}
