package com.bralefen.usersdk.alimon.lib.asocial.constant;

import com.bralefen.usersdk.alimon.lib.asocial.auth.AuthListener;

/**
 * State shared between AuthManager and the WeChat callback activity.
 */
public class Config {
    /**
     * The listener of the WeChat login in progress; the WeChat callback activity hands the login's
     * answer to it and clears it.
     */
    public static AuthListener mAuthlistener;
}
