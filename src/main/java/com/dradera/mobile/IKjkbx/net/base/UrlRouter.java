/*
 * Chooses the base URL for each attempt and keeps one shared override, the last URL that got a
 * reply. nextUrl returns the override unless it was just tried; in that case it clears the
 * override and falls back to BASE_URLS[0]. Without an override, it walks BASE_URLS in order and
 * returns null after the last entry, which ends retries. With the single entry here,
 * nextUrl(BASE_URLS[0]) returns null.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.text.TextUtils;

/**
 * 路由
 */
public class UrlRouter {
    public static final String[] BASE_URLS = {"https://mobile.example/compatible/"};

    public static String BASE_IMAGE_URL = "https://mobile.example/";

    public static String overrideUrl = null;

    public static String nextUrl(String lastUrl) {
        String result;
        if (!TextUtils.isEmpty(overrideUrl)) {
            if (!overrideUrl.equals(lastUrl)) {
                result = overrideUrl;
            } else {
                overrideUrl = null;
                result = BASE_URLS[0];
            }
        } else {
            if (TextUtils.isEmpty(lastUrl)) {
                result = BASE_URLS[0];
            } else {
                result = null;
                for (int i = 0; i < BASE_URLS.length; i++) {
                    if (lastUrl.equals(BASE_URLS[i])) {
                        if (i < BASE_URLS.length - 1) {
                            result = BASE_URLS[i + 1];
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void setOverrideUrl(String overrideUrl) {
        UrlRouter.overrideUrl = overrideUrl;
    }
}
