package com.bralefen.usersdk.network;

/**
 * Handle for a request that can be cancelled and asked whether it was cancelled.
 */
public interface IHttpTask {
    void cancel();
    boolean isCanceled();
}
