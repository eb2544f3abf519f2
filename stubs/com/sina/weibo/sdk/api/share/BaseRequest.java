/*
 * Stand-in for the Sina Weibo SDK's BaseRequest, which no registry serves: a request to Weibo.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
