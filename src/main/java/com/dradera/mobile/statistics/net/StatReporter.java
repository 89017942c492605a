/*
 * Builds a string request aimed at the shared base URL and sends it on the calling thread, so any
 * callback runs before report returns.
 */
package com.dradera.mobile.statistics.net;

/**
 * 向服务器报告统计信息
 */
public class StatReporter {

    /**
     * This field is public and mutable, and changing it redirects later reports.
     */
    public static String baseUrl = "http://stat.company.example/stat/app";

    public static void report(String jsonStr, StatCallback callback) {
        HttpSender sender = new HttpSender();
        StringRequest request = buildRequest(jsonStr, callback);
        sender.send(request);
    }

    public static StringRequest buildRequest(String jsonStr, StatCallback callback) {
        StringRequest request = new StringRequest();
        request.url = baseUrl;
        request.callback = callback;
        request.body = jsonStr;
        return request;
    }

}
