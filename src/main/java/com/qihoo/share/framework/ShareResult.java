package com.qihoo.share.framework;

/**
 * The result of a share or login: resultCode 0 success, -1 cancelled, -2 failed (with
 * resultMsg); a login's tokens in oauthInfo.
 */
public class ShareResult {
    public int resultCode;
    public String resultMsg;
    public OauthInfo oauthInfo;

    public ShareResult(int code) {
        resultCode = code;
    }

    public ShareResult(int code, String msg) {
        resultCode = code;
        resultMsg = msg;
    }
}
