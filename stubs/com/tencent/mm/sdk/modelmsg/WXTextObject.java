/*
 * Stand-in for the old WeChat SDK's WXTextObject (com.tencent.mm.sdk), which no registry serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
