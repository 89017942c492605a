/*
 * Gathers device, app and network details for one statistics request and serializes them, together
 * with a list of stored events, into a JSON string.
 */
package com.dradera.mobile.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqBean {
    /**
     * 平台标识
     */
    public String platform = "hz";
    /**
     * 渠道id
     */
    public String channel;
    /**
     * os类型 Android
     */
    public String osType = "Android";
    /**
     * os版本
     */
    public String osVersion;
    /**
     * 机型
     */
    public String phoneModel;
    /**
     * 用户id
     */
    public String uid;
    /**
     * 当前版本
     */
    public String currentVersion;
    /**
     * 网络类型
     */
    public String netType;
    /**
     * 屏幕
     */
    public String screen;
    /**
     * 备注
     */
    public String remark;
    /**
     * 事件数据
     */
    public List<EventBean> events;

    public ReqBean(Context context) {
        // The field default is replaced here; getPlatform itself falls back to hz when the
        // manifest has no HZ_PLATFORM entry.
        platform = StatUtils.getPlatform(context);
        channel = StatUtils.getChannel(context);
        uid = StatUtils.getDeviceId3(context);//imei
        currentVersion = StatUtils.getAppVersion(context);
        osVersion = StatUtils.getOsVersion();
        phoneModel = StatUtils.getPhoneModel();
        // Screen size needs an Activity's window manager, so with any other Context screen stays
        // null and is left out of the JSON; e.g. a 1080 by 1920 display gives 1080*1920.
        if (context instanceof Activity) {
            DisplayMetrics metrics = StatUtils.getScreenMetrics((Activity) context);
            screen = metrics.widthPixels + "*" + metrics.heightPixels;
        }
        netType = StatUtils.getNetworkType(context);
    }

    /**
     * Null fields are omitted because putJsonValue skips nulls. Events go under datas as an array
     * of each bean's toJson; a null list leaves the key out, and an empty list gives an empty
     * array.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        StatUtils.putJsonValue(json, "platform", platform);
        StatUtils.putJsonValue(json, "channel", channel);
        StatUtils.putJsonValue(json, "osType", osType);
        StatUtils.putJsonValue(json, "uid", uid);
        StatUtils.putJsonValue(json, "currentVersion", currentVersion);
        StatUtils.putJsonValue(json, "osVersion", osVersion);
        StatUtils.putJsonValue(json, "netType", netType);
        StatUtils.putJsonValue(json, "screen", screen);
        StatUtils.putJsonValue(json, "phoneModel", phoneModel);
        StatUtils.putJsonValue(json, "remark", remark);

        if (events != null) {
            JSONArray array = new JSONArray();
            for (EventBean b : events) {
                array.put(b.toJson());
            }
            StatUtils.putJsonValue(json, "datas", array);
        }

        return json.toString();
    }
}
