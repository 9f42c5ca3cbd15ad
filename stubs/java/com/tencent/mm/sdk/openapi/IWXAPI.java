// Stand-in for the WeChat SDK's IWXAPI: the way to WeChat, had from WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** False when the request did not reach WeChat. */
    boolean sendReq(SendMessageToWX.Req req);
}
