package com.bralefen.usersdk.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request of the user SDK: method (GET 0, POST 1), URL, headers, query and form parameters,
 * and the hooks HttpClientNative calls on its network thread.
 */
public class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    private static Handler sMainHandler;

    protected final int mMethod;
    private String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private final Map<String, String> mGetParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mPostParams = new LinkedHashMap<String, String>();

    public HttpRequest(int method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value == null ? "" : value);
    }

    public void addGetParameter(String key, String value) {
        mGetParams.put(key, value == null ? "" : value);
    }

    public void addPostParameter(String key, String value) {
        mPostParams.put(key, value == null ? "" : value);
    }

    /**
     * The URL with the query parameters, the headers and, for POST, the form.
     */
    Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        for (Map.Entry<String, String> entry : mGetParams.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (mMethod == POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.post(form.build());
        }
        return builder.build();
    }

    /**
     * Called on the network thread with the server's answer.
     */
    protected void onResponse(Response response) throws IOException {
    }

    /**
     * Called on the network thread when no answer came.
     */
    protected void onFailure(HttpError error) {
    }

    protected static synchronized void postOnMain(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
