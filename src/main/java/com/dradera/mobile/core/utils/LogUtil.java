/*
 * Writes info and debug log lines wrapped as "applog---text---", using the simple class name of
 * the passed object as the tag, so that object must not be null.
 */
package com.dradera.mobile.core.utils;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtil {

    private static long lastLogTime = 0;

    /**
     * 格式化输出Log
     */
    public static void logInfo(Object o, Object txt) {
        // Anonymous classes have an empty simple name, which gives an empty tag.
        Log.i(o.getClass().getSimpleName(), "applog---" + txt + "---");
    }

    /**
     * 输出固定格式的日志
     */
    public static void logInfo(Object o, String txt) {
        Log.i(o.getClass().getSimpleName(), "applog---" + txt + "---");
    }

    /**
     * debug日志记录
     */
    public static void logDebug(Object o, String txt) {
        Log.d(o.getClass().getSimpleName(), "applog---" + txt + "---");
    }

}
