/*
 * Holds a WeChat user profile parsed from a JSON reply by parseJson; missing keys give empty
 * strings or zero, and invalid JSON is logged while the fields stay unchanged.
 */
package com.dradera.mobile.wechat.model;

import com.dradera.mobile.core.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class WeChatUser extends BaseBean implements Serializable{

    public String openId;

    public String nickname;

    public int sex;

    public String province;

    public String country;

    public String headImgUrl;

    public String unionId;

    /**
     * Joins openId and unionId with a bar, so openId "o1" and unionId "u1" give "o1|u1"; a null
     * field appears as "null".
     */
    public String getUniqueKey() {
        return this.openId + "|" + this.unionId;
    }

    public void parseJson(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            this.errCode = jsonObj.optInt("errcode");
            this.openId = jsonObj.optString("openid");
            this.nickname = jsonObj.optString("nickname");
            this.sex = jsonObj.optInt("sex");
            this.province = jsonObj.optString("province");
            this.country = jsonObj.optString("country");
            this.headImgUrl = jsonObj.optString("headimgurl");
            this.unionId = jsonObj.optString("unionid");

        } catch (Exception e) {
            LogUtil.logInfo(this, e.getMessage());
        }
    }
}
