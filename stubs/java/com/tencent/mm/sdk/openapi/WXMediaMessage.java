// Stand-in for the WeChat SDK's WXMediaMessage: the message a WeChat share would carry.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
