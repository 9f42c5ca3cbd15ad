// Stand-in for the WeChat SDK's WXAPIFactory (sharing to WeChat): the IWXAPI it gives reaches no
// WeChat, so nothing is ever shared and nobody is signed in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
