// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo). It fetches nothing: getUserInfo
// reports an error unless a test sets the user info answer.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private static JSONObject userInfoResponse;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** For tests: the JSON getUserInfo hands to onComplete (null: it reports an error). */
    public static void setUserInfoResponse(JSONObject response) {
        userInfoResponse = response;
    }

    public void getUserInfo(IUiListener listener) {
        if (userInfoResponse != null) {
            listener.onComplete(userInfoResponse);
        } else {
            listener.onError(new UiError(-1, "not authorised", null));
        }
    }
}
