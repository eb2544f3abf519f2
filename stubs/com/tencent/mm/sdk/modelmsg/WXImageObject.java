/*
 * Stand-in for the old WeChat SDK's WXImageObject (com.tencent.mm.sdk), which no registry serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
