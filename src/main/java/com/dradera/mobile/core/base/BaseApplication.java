package com.dradera.mobile.core.base;

import android.app.Application;
import android.content.Context;

import com.dradera.mobile.core.config.CoreConfig;

/**
 * Application基类: 在onCreate中保存全局可用的Application和Context。
 */
public class BaseApplication extends Application {

    /**
     * 应用级Context (getApplicationContext())
     */
    public static Context appContext;

    /**
     * 同appContext, 供旧代码使用
     */
    public static Context context;

    /**
     * 当前Application实例
     */
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics stay null until onCreate runs. context and appContext always hold the same
        // object, and application is the instance itself.
        application = this;
        appContext = getApplicationContext();
        context = appContext;
        // AbsApi's default constructor reads the context from CoreConfig.
        CoreConfig.context = appContext;
    }
}
