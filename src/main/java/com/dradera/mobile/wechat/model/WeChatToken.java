/*
 * Holds a WeChat token reply; parseJson fills the token fields and errCode from the reply's JSON,
 * where absent keys become empty strings or zero.
 */
package com.dradera.mobile.wechat.model;

import com.dradera.mobile.core.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class WeChatToken extends BaseBean implements Serializable{
    public String accessToken;
    public long expiresIn;
    public String refreshToken;
    public String openId;
    public String scope;

    public void parseJson(String json) {
        try {
            // If the text is not valid JSON, the exception is logged and every field keeps its
            // earlier value.
            JSONObject jsonObj = new JSONObject(json);
            this.errCode = jsonObj.optInt("errcode");
            this.accessToken = jsonObj.optString("access_token");
            this.expiresIn = jsonObj.optLong("expires_in");
            this.openId = jsonObj.optString("openid");
            this.scope = jsonObj.optString("scope");
            this.refreshToken = jsonObj.optString("refresh_token");
        } catch (Exception e) {
            LogUtil.logInfo(this, e.getMessage());
        }
    }
}
