package com.bralefen.usersdk.network;

/**
 * Generic callback that receives either a typed response or an HttpError.
 */
public  interface HttpListener<T> {
    public void onResponse(T response);
    public void onFailure(HttpError error);
}
