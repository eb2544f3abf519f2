package com.qihoo.share.framework;

/**
 * What a channel's login gives: QQ the token, its expiry and the openid; Weibo the tokens,
 * expiry and uid; WeChat an access code.
 */
public class OauthInfo {
    public String accessTocken;
    public String expireTime;
    public String openID;
    public String accessCode;
    public String refreshTocken;
    public String uID;
}
