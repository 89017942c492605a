// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the session Tencent hands to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public final String accessToken;
    public final String openId;

    public QQToken(String appId, String accessToken, String openId) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
