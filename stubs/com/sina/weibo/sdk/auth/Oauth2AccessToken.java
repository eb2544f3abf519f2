/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken, which no registry serves: a Weibo login's
 * uid and token, valid until it expires.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid;
    private String mToken;
    private String mRefreshToken;
    private long mExpiresTime;

    /**
     * Reads uid, access_token, refresh_token and expires_in (seconds from now) from a login's answer.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.mUid = values.getString("uid");
            token.mToken = values.getString("access_token");
            token.mRefreshToken = values.getString("refresh_token");
            try {
                token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
            } catch (NumberFormatException e) {
                token.mExpiresTime = 0;
            }
        }
        return token;
    }

    /**
     * True for a token that has not expired yet.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
