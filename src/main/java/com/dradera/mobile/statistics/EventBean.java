/*
 * Holds one stored statistics event, mirroring a row of the event table, and serializes it to the
 * JSON placed in a request's event list.
 */
package com.dradera.mobile.statistics;

import java.io.Serializable;

import org.json.JSONObject;

public class EventBean implements Serializable {
    /**
     * Database _id of the row; readEvent fills it and deleteEvents uses it, and it is never
     * written into the JSON.
     */
    public int rowId;
    public String eventType;
    public String sessionId;
    public String eventName;
    public String customParam;
    public String currentTime;
    public String userId;
    public String userName;
    public String currentPage;
    public String lastPage;
    public String channel;
    public String newVersion;
    public String startTimes;
    public String stayTimes;
    public String exitTime;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        StatUtils.putJsonValue(jsonObject, "eventType", eventType);
        StatUtils.putJsonValue(jsonObject, "sessionId", sessionId);
        StatUtils.putJsonValue(jsonObject, "eventName", eventName);
        try {
            // customParam is nested as a real JSON object when it parses as one, e.g. {"k":"v"}.
            // Any other text, such as abc, is kept as a plain string, and a null value is left
            // out.
            StatUtils.putJsonValue(jsonObject, "customParam", new JSONObject(customParam));
        } catch (Exception e) {
            StatUtils.putJsonValue(jsonObject, "customParam", customParam);
        }

        StatUtils.putJsonValue(jsonObject, "currentTime", currentTime);
        StatUtils.putJsonValue(jsonObject, "userId", userId);
        StatUtils.putJsonValue(jsonObject, "userName", userName);
        StatUtils.putJsonValue(jsonObject, "currentPage", currentPage);
        StatUtils.putJsonValue(jsonObject, "lastPage", lastPage);
        StatUtils.putJsonValue(jsonObject, "channel", channel);
        StatUtils.putJsonValue(jsonObject, "newVersion", newVersion);
        StatUtils.putJsonValue(jsonObject, "exitTime", exitTime);
        StatUtils.putJsonValue(jsonObject, "startTimes", startTimes);
        StatUtils.putJsonValue(jsonObject, "stayTimes", stayTimes);
        return jsonObject;
    }
}
