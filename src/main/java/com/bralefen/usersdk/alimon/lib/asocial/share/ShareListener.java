package com.bralefen.usersdk.alimon.lib.asocial.share;

/**
 * The outcome of a ShareManager.share call.
 */
public interface ShareListener {
    void onSuccess(Object data, ShareManager.ShareChannel channel);

    void onError(String errCode, String errMsg);

    void onCancel();
}
