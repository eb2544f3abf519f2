package com.bralefen.usersdk.qihoo.login;

/**
 * A user signed in with the maker's account: the account id and its token.
 */
public class QihooUser {
    private final String mId;
    private final String mToken;

    public QihooUser(String id, String token) {
        mId = id;
        mToken = token;
    }

    public String getId() {
        return mId;
    }

    public String getToken() {
        return mToken;
    }
}
