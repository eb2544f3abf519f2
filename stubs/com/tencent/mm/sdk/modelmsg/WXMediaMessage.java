/*
 * Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk), which no registry
 * serves: what a share shows.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    /** The shared text, image or web page. */
    public interface IMediaObject {
    }
}
