/*
 * Formats the current time as month-day and 24-hour time, using a new SimpleDateFormat per call so
 * that no formatter instance is shared between threads.
 */
package com.dradera.mobile.core.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 下拉刷新"最后更新"标签所用的当前时间文本。
 */
public class TimeUtil {

    private static final String LABEL_FORMAT = "MM-dd HH:mm";

    /**
     * 当前时间, 格式MM-dd HH:mm
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(LABEL_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间, 同getCurrentTime()
     */
    public static String getNowTime() {
        return getCurrentTime();
    }
}
