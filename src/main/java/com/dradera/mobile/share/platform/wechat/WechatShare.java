/*
 * Sends WeChat web-page shares and login requests through the WeChat SDK and turns the replies
 * into calls on one static callback, which the latest share or login overwrites. The reply arrives
 * as the local broadcast "action_result_wx_share_or_login" carrying a CacheKey; resultReceiver is
 * registered just before each request and unregistered after the first broadcast it handles. A
 * success reply with a non-empty key then runs two Volley requests in order, exchanging the code
 * for a token and the token for a profile, and only that profile reaches onSuccess.
 */
package com.dradera.mobile.share.platform.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradera.mobile.share.ShareCallback;
import com.dradera.mobile.share.ShareContent;
import com.dradera.mobile.share.http.HttpHelper;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.wechat.model.CacheKey;
import com.dradera.mobile.wechat.model.WeChatToken;
import com.dradera.mobile.wechat.model.WeChatUser;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WechatShare {

    static ShareCallback callback;
    /**
     * Format template whose two placeholders take the access token and the open id, in that order.
     */
    public static String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN";
    /**
     * Placeholders are filled in order with app id, secret and authorization code.
     */
    public static String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

    /**
     * Builds a new API object on every call; nothing caches it.
     */
    public static IWXAPI createApi(Context context){
        return WXAPIFactory.createWXAPI(context, "");
    }

    /**
     * 微信分享自定义网页
     */
    public static void shareWebpage(Context context,ShareContent shareContent, boolean shareToTimeLine, Bitmap thumb, ShareCallback shareCallback) {
        callback = shareCallback;
        // Registered before sendReq so the reply broadcast has a listener when it arrives; login
        // does the same.
        registerResultReceiver(context);
        IWXAPI api = createApi(context);
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getClickLink();
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        if (thumb != null) {
            msg.thumbData = bitmapToBytes(thumb);
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond clock gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true posts to the timeline, false to a chat session.
        req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void login(Context context, ShareCallback loginCallback){
        callback = loginCallback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state echoes the calling class, e.g. "LoginActivity_state" for a LoginActivity
        // context.
        req.state = context.getClass().getSimpleName() + "_state";
        IWXAPI api = createApi(context);
        registerResultReceiver(context);
        api.sendReq(req);
    }

    /**
     * bitmap转byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos;
        byte[] bytes = null;
        baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output; the bytes become
        // the message thumbnail.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bytes = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
            // out.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static boolean isInstalled(Context context) {
        return createApi(context).isWXAppInstalled();
    }

    private static void registerResultReceiver(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_result_wx_share_or_login");
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, filter);
    }

    private static BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra skips every callback but still reaches the unregister below.
            CacheKey cacheKey = (CacheKey) intent.getSerializableExtra("wx_intent_data");
            if (cacheKey != null) {
                // The whole CacheKey is serialized to JSON and passed to the cancel, failure and
                // share-success callbacks.
                String data = JsonUtil.toJson(cacheKey);
                switch (cacheKey.version) {
                    case -2:
                        if (callback != null) {
                            callback.onCancel(data);
                        }
                        break;
                    case -4:
                        if (callback != null) {
                            callback.onFailure(data);
                        }
                        break;
                    case 0:
                        // A non-empty key on success is a login code to exchange; an empty one
                        // means a share finished, reported with the raw data.
                        if (!TextUtils.isEmpty(cacheKey.key)) {
                            fetchAccessToken(context.getApplicationContext(), cacheKey.key);
                        } else {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                        break;
                    // Any other version ends without a callback.
                    default:
                        break;
                }
            }
            // Unregistering on every broadcast makes each registration good for one reply, so the
            // next share or login must register again.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(resultReceiver);
        }
    };

    //fetch wechat user info
    private static void fetchAccessToken(Context context, String code){
        HttpHelper.request(context, String.format(accessTokenUrl, "", "", code), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                WeChatToken token = new WeChatToken();
                token.parseJson(s);
                // errCode 0 is the only value that continues to the profile request; anything else
                // ends the login with onFailure.
                if (token != null && token.errCode == 0) {
                    fetchUserInfo(context, token.accessToken);
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        });
    }

    private static void fetchUserInfo(Context context, String accessToken) {
        HttpHelper.request(context, String.format(userInfoUrl, accessToken, ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                WeChatUser user = new WeChatUser();
                user.parseJson(s);
                // On the login path, a WeChatUser with errCode 0 is the only object passed to
                // onSuccess; HTTP errors and other codes both report failure.
                if (user != null && user.errCode == 0) {
                    if (callback != null) {
                        callback.onSuccess(user);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        });
    }
}
