package com.bralefen.usersdk.user.bean;

import com.bralefen.usersdk.bean.AuchorBean;

/**
 * Account event posted on the user bus. type tells which request it answers (15 login, 1 active,
 * 5 and 30 mobile code, 14 register, 16 captcha); errno is 0 on success.
 */
public class UserBean {
    /**
     * Raised when the server answers that the token is no longer valid (errno 1104): the user has
     * to sign in again.
     */
    public static boolean needAuth;
    public static boolean tokenFail;

    public final int type;
    public int errno;
    public String errmsg;
    public String data;
    public String captcha;
    public AuchorBean anchorBean;

    public UserBean(int type) {
        this.type = type;
    }
}
