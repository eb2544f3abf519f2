package com.bralefen.network;

import com.qihoo.manager.HandlerThreadManager;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request for HttpClient: method (0 GET, 1 POST), URL, query and form parameters, and the
 * hooks HttpClient calls on its worker thread. Form parameters make the request a POST.
 */
public abstract class HttpRequest<T> {
    protected final int mMethod;
    protected final String mUrl;
    protected HttpListener<T> mListener;
    private final Map<String, String> mGetParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mPostParams = new LinkedHashMap<String, String>();

    public HttpRequest(int method, String url, HttpListener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public void addGetParameter(String key, String value) {
        mGetParams.put(key, value == null ? "" : value);
    }

    public void addPostParameter(String key, String value) {
        mPostParams.put(key, value == null ? "" : value);
    }

    /**
     * A form parameter of any type, sent as its text.
     */
    public void addSecurityPostParameter(String key, Object value) {
        addPostParameter(key, String.valueOf(value));
    }

    Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        for (Map.Entry<String, String> entry : mGetParams.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        if (mMethod == 1 || !mPostParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.post(form.build());
        }
        return builder.build();
    }

    /**
     * Called on HttpClient's worker thread with the server's answer.
     */
    public void onResponse(Response response) {
    }

    /**
     * Called when the request fails; hands the error to the listener on the main thread.
     */
    public void onFailure(final HttpError error) {
        if (mListener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailure(error);
                }
            });
        }
    }

    protected void postOnMain(Runnable runnable) {
        HandlerThreadManager.getMainThreadHandler().post(runnable);
    }
}
