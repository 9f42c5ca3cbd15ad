// Stand-in for the Tencent QQ SDK's QQToken: the stand-in never signs in, so there is no openid.
package com.tencent.connect.auth;

public class QQToken {

    QQToken() {
    }

    public String getOpenId() {
        return null;
    }
}
