// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage): the shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject object) {
        this.mediaObject = object;
    }
}
