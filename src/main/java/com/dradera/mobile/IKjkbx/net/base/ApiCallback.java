package com.dradera.mobile.IKjkbx.net.base;

/**
 * 异步请求回调
 */
public interface ApiCallback {
    /**
     * 请求之前的操作
     *
     * @param cacheName 请求名称
     */
    public abstract void onPreExecute(String cacheName);

    /**
     * 请求成功返回
     *
     * @param result 未解析的对象
     */
    public abstract void onSuccess(ResponseBean result);

    /**
     * 请求失败返回
     *
     * @param result 未解析的对象
     */
    public abstract void onFailed(ResponseBean result);

    /**
     * 异步解析结果
     *
     * @param result 未解析的对象
     */
    public abstract void onAsyncParse(ResponseBean result);

    /**
     * 最终返回
     *
     * @param result 未解析的对象
     */
    public abstract void onFinished(ResponseBean result);
}
