/*
 * Builds a WeChat pay request: parser reads payment fields from a JSON string into a bean, and
 * toPayReq copies them into the SDK's PayReq. appid is static and parser overwrites it on every
 * successful parse, so all instances share the last value seen.
 */
package com.dradera.mobile.IKjkbx.bean;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayBean {

    public static String appid = "YOUR_WEIXIN_APP_ID";
    public String packageValue;
    public String noncestr;
    public String prepayId;
    public String partnerId;
    public String timestamp;
    public String sign;

    /**
     * Returns null for null or empty input and throws JSONException for malformed JSON; missing
     * keys become empty strings through optString.
     */
    public static WeixinPayBean parser(String weixinPayReq) throws JSONException {
        WeixinPayBean bean = null;
        if (!TextUtils.isEmpty(weixinPayReq)) {
            JSONObject jo = new JSONObject(weixinPayReq);
            bean = new WeixinPayBean();
            appid = jo.optString("appid");
            bean.packageValue = jo.optString("package");
            bean.noncestr = jo.optString("noncestr");
            bean.prepayId = jo.optString("prepayid");
            bean.partnerId = jo.optString("partnerid");
            bean.timestamp = jo.optString("timestamp");
            bean.sign = jo.optString("sign");
        }
        return bean;
    }

    public PayReq toPayReq() {
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.packageValue = packageValue;
        payReq.sign = sign;
        return payReq;
    }
}
