/*
 * Stand-in for the Sina Weibo SDK's BaseMediaObject, which no registry serves: what a Weibo share
 * shows.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String title;
    public String description;
    public String identify;
    public String actionUrl;
    public byte[] thumbData;
}
