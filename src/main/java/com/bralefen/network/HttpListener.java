package com.bralefen.network;

/**
 * Typed result callback of a request, called on the main thread.
 */
public interface HttpListener<T> {
    void onResponse(T response);

    void onFailure(HttpError error);
}
