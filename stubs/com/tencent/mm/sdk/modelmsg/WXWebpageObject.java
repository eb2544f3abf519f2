/*
 * Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk), which no registry
 * serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
