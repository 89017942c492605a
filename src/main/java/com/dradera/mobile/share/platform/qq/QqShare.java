/*
 * Drives QQ login and QQ or Qzone sharing through the Tencent SDK, keeping the SDK instance, the
 * caller's context and one result callback in static fields shared by every call. Login runs in
 * steps: login starts the SDK flow, the host activity must forward its result to onActivityResult,
 * and loginListener then stores the token and asks for the profile, which userInfoListener hands
 * to the callback as a QqUserInfo. Each entry point overwrites context, so later listeners use the
 * most recent caller's context.
 */
package com.dradera.mobile.share.platform.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradera.mobile.share.R;
import com.dradera.mobile.share.ShareCallback;
import com.dradera.mobile.share.ShareContent;
import com.dradera.mobile.share.platform.qq.model.QqUserInfo;
import com.dradera.mobile.core.utils.AppUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare {

    private static Context context;
    private static UserInfo qqShare = null;
    /**
     * The share methods create this only if it is missing, but login always replaces it; the
     * listeners and fetchUserInfo read whichever instance is current.
     */
    static Tencent mTencent;
    /**
     * Set only by login; the share methods leave it as it is, so it keeps the last login callback,
     * if there was one.
     */
    static ShareCallback callback;

    static IUiListener loginListener = new
            BaseUiListener() {
                @Override
                public void handleJson(JSONObject response) {
                    // Token and open id are stored first because fetchUserInfo proceeds only while
                    // the session is valid, and the profile handler reads the open id back from
                    // mTencent.
                    saveToken(response);
                    fetchUserInfo();
                }
            };

    static IUiListener userInfoListener = new
            BaseUiListener() {
                @Override
                public void handleJson(JSONObject response) {
                    if (callback != null) {
                        QqUserInfo userInfo = new QqUserInfo();
                        userInfo.parseJson(response);
						if (userInfo != null) {
							// The profile JSON carries no open id, so it is copied from the SDK
							// session.
							userInfo.openId = mTencent.getOpenId();
						}
						callback.onSuccess(userInfo);
                    }
                }
            };

    /**
     * Used only for shares: completion shows a toast from the stored context, while errors and
     * cancels never reach callback.
     */
    private static IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            AppUtil.showToast(context, context.getResources().getString(R.string.share_success));
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };

    public static void fetchUserInfo() {
        // Without a valid session nothing is requested and the callback hears nothing, for example
        // when saveToken rejected the login response.
        if (mTencent != null && mTencent.isSessionValid()) {
            qqShare = new UserInfo(context, mTencent.getQQToken());
            qqShare.getUserInfo(userInfoListener);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // only the login and app bar request codes carry a login result
        if (requestCode == 10101 || requestCode == 10102) {
            Tencent.handleResultData(data, loginListener);
        }
    }

    public static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                handleJson((JSONObject) response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty hook that the login and profile listeners override.
         */
        public void handleJson(JSONObject jsonObject) throws JSONException {

        }

        @Override
        public void onError(UiError e) {
            if (callback != null) {
                // Both error and cancel pass null, so the callback gets no detail from UiError.
                callback.onFailure(null);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel(null);
            }
        }
    }

    public static void shareToQq(Context context, ShareContent shareContent) {
        QqShare.context = context;
        if (null == mTencent) {
            mTencent = Tencent.createInstance("", context.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.getTitle());
        params.putString("targetUrl", shareContent.getClickLink());
        params.putString("summary", shareContent.getContent());
        ArrayList<String> imageUrls = new ArrayList<String>();
        // A one-item list is sent even when getImageUrl returns null.
        imageUrls.add(shareContent.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        // This posts to Qzone, and the cast requires context to be an Activity.
        mTencent.shareToQzone((Activity)context, params, shareListener);
    }

    public static void login(Context context, ShareCallback loginCallback) {
        QqShare.context = context;
        callback = loginCallback;
        mTencent = Tencent.createInstance("", context.getApplicationContext());
        mTencent.login((Activity)context, "all", loginListener);
    }

    public static void shareImageToQq(Context context, ShareContent shareContent) {
        QqShare.context = context;
        if (null == mTencent) {
            mTencent = Tencent.createInstance("", context.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.getTitle());
        params.putString("targetUrl", shareContent.getClickLink());
        params.putString("summary", shareContent.getContent());
        // The test is contains, not a prefix check: "/sdcard/a.png" goes to imageLocalUrl, and a
        // null URL also takes the local branch.
        if (shareContent.getImageUrl() != null && (shareContent.getImageUrl().contains("http:") || shareContent.getImageUrl().contains("https:"))) {
            params.putString("imageUrl", shareContent.getImageUrl());
        } else {
            params.putString("imageLocalUrl", shareContent.getImageUrl());
        }

        mTencent.shareToQQ((Activity)context, params, shareListener);
    }

    private static void saveToken(JSONObject jsonObject){
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // All three values must be non-empty; a missing key makes getString throw, which is
            // swallowed and leaves the session unchanged.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        }catch (Exception e){
        }
    }

}
