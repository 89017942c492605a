/*
 * Mutable holder for one request's settings. AbsApi.createRequest fills it, and RequestCallback
 * and the request classes read it. Besides plain getters and setters, it derives a cache key from
 * the cache name, salt and session id, and decides whether a response may be cached.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.net.multipart.MultipartParams;

public class RequestParams {
    private String apiName;
    private ApiCallback listener;
    /**
     * Defaults to 60 seconds.
     */
    private int timeout = 60000;
    private int retryCount = 3;
    private int cacheSeconds;
    private int cacheMode = 1;
    private String cacheKey;
    private String cacheName;
    private String sessionId;
    private String url;
    private String salt = "";
    private Object tag;
    private MultipartParams multipartParams = null;

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Values of 60000 or less are ignored. For example, 30000 keeps the default 60000, while 90000
     * is stored.
     */
    public void setTimeout(int timeout) {
        if (timeout > 60000)
            this.timeout = timeout;
    }

    public void setListener(Object listener) {
        // Throws ClassCastException if the object is not an ApiCallback.
        this.listener = (ApiCallback) listener;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public Object getTag() {
        return tag;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getCacheName() {
        return cacheName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Object getListener() {
        return listener;
    }

    public boolean shouldCache() {
        // Caching needs mode 1 and a positive lifetime, so cacheSeconds 0, the AbsApi default,
        // turns it off.
        return (cacheMode == 1) && (cacheSeconds > 0);
    }

    public String getCacheKey() {
        // Computed once and kept, so later changes to the name, salt or session do not change it.
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = buildCacheKey(cacheName + salt + sessionId);
        }
        return cacheKey;
    }

    private String buildCacheKey(String str) {
        // Hashes the two halves separately and joins the decimal results. For example, a
        // 10-character string gives the hashCode of chars 0-4 followed by that of chars 5-9. Null
        // parts were already joined into the string as "null".
        int hash = str.length() / 2;
        cacheKey = String.valueOf(str.substring(0, hash).hashCode()) + String.valueOf(str.substring(hash).hashCode());
        return cacheKey;
    }
    
    public MultipartParams getMultipartParams() {
		return multipartParams;
	}
}
