/*
 * Two static methods that forward their arguments unchanged to HzStatistics, so Application code
 * never calls it directly.
 */
package com.dradera.mobile.statistics;

import android.app.Application;

/**
 * 统计入口，供 Application 调用；记录和上报由 HzStatistics 完成。
 */
public class StatisticsAgent {

    /**
     * 应用启动时调用：记录安装/升级/启动事件并尝试上报。
     */
    public static void init(Application application) {
        HzStatistics.init(application);
    }

    /**
     * 之后记录的事件都带上这个用户。
     */
    public static void setUser(String userId, String userName) {
        HzStatistics.setUser(userId, userName);
    }
}
