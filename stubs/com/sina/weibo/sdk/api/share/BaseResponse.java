/*
 * Stand-in for the Sina Weibo SDK's BaseResponse, which no registry serves: the answer to a Weibo
 * share, errCode 0 done, 1 cancelled, any other failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
