package com.bralefen.usersdk.network;

import okhttp3.Call;

/**
 * A request on its way; cancelling it drops its answer, and no listener is called.
 */
public class HttpTask implements IHttpTask {
    private final Call mCall;

    HttpTask(Call call) {
        mCall = call;
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mCall.isCanceled();
    }
}
