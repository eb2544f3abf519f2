package com.qihoo.share.framework;

import android.app.Activity;

/**
 * One share channel (ShareSdk.getShareAPI). The result of share or requestOauth goes to the
 * listener set here, as one ShareResult.
 */
public abstract class BaseShareAPI {
    protected ShareCallBackListener mListener;

    public void setCallBackListener(ShareCallBackListener listener) {
        mListener = listener;
    }

    public abstract void share(ShareParam param, Activity activity);

    /** Whether the channel's app can take the share here. */
    public abstract boolean isSurpport();

    /** Asks the channel for a login; channels without one do nothing. */
    public void requestOauth(OauthParam param, Activity activity) {
    }
}
