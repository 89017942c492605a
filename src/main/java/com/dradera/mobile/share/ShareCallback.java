/*
 * Three outcome callbacks; failure and cancel carry only a message string.
 */
package com.dradera.mobile.share;

/**
 * 第三方登录/分享的结果回调。onSuccess 收到 WeChatUser、QqUserInfo、SinaUser 或一段文本。
 */
public interface ShareCallback {

    void onSuccess(Object result);

    void onFailure(String message);

    void onCancel(String message);
}
