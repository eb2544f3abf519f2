package com.bralefen.usersdk.alimon.lib.asocial.qq;

import android.content.Context;
import android.text.TextUtils;

/**
 * Keeps the last QQ login in the preferences file "qq_token".
 */
public class QQTokenKeeper {
    private static final String PREFERENCES_NAME = "qq_token";

    /**
     * Stores openid, token and the time the token expires (now plus expires_in seconds; 0 when
     * expires_in is missing or not a number).
     */
    public static void writeAccessToken(Context context, TencentQQToken token) {
        if (context == null || token == null) {
            return;
        }
        long expiresTime = 0;
        if (!TextUtils.isEmpty(token.getExpires_in())) {
            try {
                expiresTime = System.currentTimeMillis() + Long.parseLong(token.getExpires_in()) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("openid", token.getOpenid())
                .putString("access_token", token.getAccess_token())
                .putLong("expires_time", expiresTime)
                .apply();
    }
}
