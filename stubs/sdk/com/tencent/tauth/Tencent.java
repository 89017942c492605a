// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent); the SDK is not served. It talks to no
// QQ app: login reports that the user cancelled (no authorisation) and shares report that QQ is
// not installed, unless a test sets another answer. Shares are recorded.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    /** One recorded share: target is "qq" or "qzone". */
    public static class Share {
        public final String target;
        public final Bundle params;

        Share(String target, Bundle params) {
            this.target = target;
            this.params = params;
        }
    }

    private static JSONObject loginResponse;
    private static boolean shareSucceeds;
    /** Every shareToQQ/shareToQzone call, oldest first. */
    public static final List<Share> shares = new ArrayList<Share>();

    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** For tests: the JSON login hands to onComplete (null: login reports cancel). */
    public static void setLoginResponse(JSONObject response) {
        loginResponse = response;
    }

    /** For tests: whether shares report onComplete (false: onError, QQ not installed). */
    public static void setShareSucceeds(boolean value) {
        shareSucceeds = value;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No QQ activity ever answers here, so there is no result to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /**
     * This stub calls the listener before login returns. The real SDK answers later, through the
     * activity result and handleResultData.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (loginResponse != null) {
            listener.onComplete(loginResponse);
        } else {
            listener.onCancel();
        }
        return 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * This stub ignores expires, so isSessionValid never expires a session. The real SDK checks
     * the expiry.
     */
    public void setAccessToken(String token, String expires) {
        this.accessToken = token;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, accessToken, openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        shares.add(new Share(target, params));
        if (shareSucceeds) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
    }
}
