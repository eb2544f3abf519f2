package com.bralefen.usersdk.qihoo.login;

/**
 * The outcome of a sign-in with the maker's account.
 */
public interface QihooAuthListener {
    void onSuccess(QihooUser user);

    void onCancel();

    void onError(String msg);
}
