package com.bralefen.usersdk.network.Request;

import com.bralefen.usersdk.network.HttpError;

/**
 * Answers of a ModelRequest. On success onAsyncResponse runs first, on the network thread, then
 * onResponse on the main thread. onFailure runs on the main thread with the server's errno and
 * message (-1 when no usable answer came) and the answer parsed as far as it could be.
 */
public interface ModelRequestListener<T> {
    void onResponse(T response);

    void onFailure(HttpError e, int errno, String error, T originResponse);

    void onAsyncResponse(T response);
}
