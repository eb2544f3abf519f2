/*
 * Stand-in for the Sina Weibo SDK's AuthInfo, which no registry serves: the app's key, redirect
 * address and scope for a Weibo login (unused, as no login reaches Weibo here).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
