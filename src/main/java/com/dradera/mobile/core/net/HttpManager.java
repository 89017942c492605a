/*
 * Singleton that forwards tag cancellation to VolleyHelper.cancelAll and the time-label text to
 * TimeUtil; apart from the instance it holds no state.
 */
package com.dradera.mobile.core.net;

import com.dradera.mobile.IKjkbx.net.base.VolleyHelper;
import com.dradera.mobile.core.time.TimeUtil;

/**
 * 网络请求管理: 按tag取消Volley请求 (tag即AbsApi.request的tag, 页面用接口名)。
 */
public class HttpManager {

    private static HttpManager instance;

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 取消tag对应的所有请求
     */
    public void cancelRequest(String tag) {
        // A null tag is ignored and never reaches the cancel call.
        if (tag != null) {
            VolleyHelper.cancelAll(tag);
        }
    }

    /**
     * 当前时间文本, 用于"最后更新"标签
     */
    public static String getCurrentTime() {
        return TimeUtil.getCurrentTime();
    }
}
