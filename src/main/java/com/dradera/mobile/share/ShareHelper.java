/*
 * Static entry points that route sharing and third-party login by platform. WeChat calls go to
 * WechatShare, QQ and Qzone calls go to QqShare, and Sina calls end at once with a toast or an
 * onFailure message. Login results reach the caller through the ShareCallback it passes. For QQ,
 * the result comes back only when the Activity forwards onActivityResult here.
 */
package com.dradera.mobile.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.share.platform.qq.QqShare;
import com.dradera.mobile.share.platform.wechat.WechatShare;

/**
 * 分享/第三方登录的入口：微信交给 WechatShare，QQ 和 QQ空间交给 QqShare。
 * 新浪微博没有接入 SDK，分享和登录都按“未安装”失败处理。
 */
public class ShareHelper {

    private static final String SINA_NOT_INSTALLED = "未安装新浪微博";
    private static final String WECHAT_NOT_INSTALLED = "未安装微信";

    /**
     * 没装微信时只提示，不发请求。
     *
     * @param timeline true 分享到朋友圈，false 分享给微信好友
     */
    public static void shareToWeChat(Context context, ShareContent shareContent, boolean timeline, Bitmap thumb) {
        // The install check comes before any request, so without WeChat the only effect is the
        // toast, and nothing reaches the SDK.
        if (!WechatShare.isInstalled(context)) {
            AppUtil.showToast(context, WECHAT_NOT_INSTALLED);
            return;
        }
        WechatShare.shareWebpage(context, shareContent, timeline, thumb, null);
    }

    public static void shareToQQ(Context context, ShareContent shareContent) {
        // Sharing to QQ friends takes the image-share path of QqShare, while Qzone below uses
        // shareToQq.
        QqShare.shareImageToQq(context, shareContent);
    }

    public static void shareToQzone(Context context, ShareContent shareContent) {
        // QqShare.shareToQq sends the Qzone bundle (imageUrl list) through Tencent.shareToQzone.
        QqShare.shareToQq(context, shareContent);
    }

    public static void shareToSina(Context context, ShareContent shareContent, Bitmap image) {
        AppUtil.showToast(context, SINA_NOT_INSTALLED);
    }

    public static boolean isWeChatInstalled(Context context) {
        return WechatShare.isInstalled(context);
    }

    public static void loginWeChat(Context context, ShareCallback callback) {
        WechatShare.login(context, callback);
    }

    public static void loginQq(Context context, ShareCallback callback) {
        QqShare.login(context, callback);
    }

    public static void loginSina(Context context, ShareCallback callback) {
        // A null callback is accepted, and the failure is then dropped without notice.
        if (callback != null) {
            callback.onFailure(SINA_NOT_INSTALLED);
        }
    }

    /**
     * 由发起登录的 Activity 的 onActivityResult 调用，QQ 登录的结果从这里回来。
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded without checking requestCode; QqShare decides what belongs to
        // it.
        QqShare.onActivityResult(requestCode, resultCode, data);
    }
}
