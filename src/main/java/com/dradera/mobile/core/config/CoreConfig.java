package com.dradera.mobile.core.config;

import android.content.Context;

/**
 * core层的全局配置 (由BaseApplication和启动页设置)。
 */
public class CoreConfig {

    /**
     * 应用级Context, BaseApplication.onCreate中设置
     */
    public static Context context;

    /**
     * 用户参数, 启动页从UserSession读取后设置
     */
    public static String userParams;
}
