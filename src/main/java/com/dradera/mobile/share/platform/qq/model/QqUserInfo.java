/*
 * Holds a QQ profile's nickname, two avatar URLs and the open id, filled from profile JSON by
 * parseJson.
 */
package com.dradera.mobile.share.platform.qq.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class QqUserInfo implements Serializable{

    public String nickname;
    public String figureUrl1;
    public String figureUrl2;
    public String openId;

    public String getAvatarUrl() {
        // Prefers figureUrl2 and falls back to figureUrl1 when it is null or empty.
        return TextUtils.isEmpty(figureUrl2) ? figureUrl1 : figureUrl2;
    }

    public void parseJson(JSONObject response){
        if(response != null){
            nickname = response.optString("nickname");
            figureUrl1 = response.optString("figureurl_qq_1");
            figureUrl2 = response.optString("figureurl_qq_2");
        }
    }

}
