/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener, which no registry serves: the outcome of a
 * Weibo login.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
