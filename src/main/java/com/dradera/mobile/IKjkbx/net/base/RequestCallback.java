/*
 * Runs one API call through Volley and reports it to an ApiCallback. execute calls onPreExecute,
 * then queues a multipart or a plain request with this object as both listeners. onResponse and
 * onErrorResponse then call onSuccess or onFailed, followed by onFinished. Auth, server, timeout
 * and no-connection errors call execute again while shouldRetry allows it. Any reply that reaches
 * the app, success or ResponseException, makes the current URL the router's override.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.content.Context;
import android.content.Intent;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.net.multipart.MultipartRequest;
import com.dradera.mobile.IKjkbx.net.request.CancelException;
import com.dradera.mobile.IKjkbx.net.request.ResponseException;
import com.dradera.mobile.IKjkbx.net.request.UnsupportedDownloadException;
import com.dradera.mobile.core.utils.LogUtil;

/**
 * 请求回调
 */
public class RequestCallback implements Response.ErrorListener, Response.Listener<ResponseBean> {
    private Context context;
    private RequestParams params;
    private ApiCallback callback;
    private int retryCount;

    public RequestCallback(RequestParams params, Context context) {
        this.params = params;
        this.context = context;
        // Starts from the router's choice. AbsApi.send then overwrites it through setUrl.
        this.params.setUrl(UrlRouter.nextUrl(null));
    }

    /**
     * The first failure retries the same URL. From the second failure on, each one moves to
     * UrlRouter.nextUrl and gives up when that returns null. For example, with one base URL and no
     * override: attempt, retry, then nextUrl returns null and the error is reported.
     */
    private boolean shouldRetry() {
        boolean _shouldRetry = true;
        if (retryCount++ >= 1) {
            String nextUrl = UrlRouter.nextUrl(params.getUrl());
            if (nextUrl == null) {
                _shouldRetry = false;
            } else {
                retryCount = 1;
                params.setUrl(nextUrl);
            }
        }
        return _shouldRetry;
    }

    public RequestCallback setUrl(String url) {
        params.setUrl(url);
        return this;
    }

    public void execute() {
        // The listener must be an ApiCallback or the cast throws. Each retry calls onPreExecute
        // again.
        callback = (ApiCallback) params.getListener();
        callback.onPreExecute(params.getCacheName());
        
        if(params.getMultipartParams() != null) {
        	VolleyHelper.getRequestQueue(context).add(new MultipartRequest(params, this, this));
        } else {
        	VolleyHelper.getRequestQueue(context).add(new ApiRequest(params, this, this));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ResponseBean result;
        // Transport and parse errors get a message chosen here. A ResponseException carries the
        // server's own bean.
        if (error == null || !(error instanceof ResponseException)) {
            result = new ResponseBean();
            LogUtil.logInfo(this, error.toString());
            if (error instanceof com.android.volley.AuthFailureError) {
                if (shouldRetry()) {
                    execute();
                    return;
                }
                result.setMsg("账户认证失败!");
            } else if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                result.setMsg("网络不可用!");
            } else if (error instanceof ParseError) {
                result.setMsg("数据解析失败!");
            } else if (error instanceof ServerError) {
                if (shouldRetry()) {
                    execute();
                    return;
                }
                result.setMsg("网络不可用!");
            } else if (error instanceof TimeoutError) {
                if (shouldRetry()) {
                    execute();
                    return;
                }
                result.setMsg("网络不可用!");
            } else if (error instanceof NoConnectionError) {
                if (shouldRetry()) {
                    execute();
                    return;
                }
                result.setMsg("网络不可用!");
            } else if(error instanceof UnsupportedDownloadException) {
            	result.setMsg("暂不支持打包文件的下载哦，请您登录pc端下载~");
            } else if(error instanceof CancelException) {
            	result.setMsg("请求已取消");
            } else {
                result.setMsg(error == null ? "未知错误" : error.getMessage());
            }
        } else {
        	// The server answered, so this URL becomes the preferred one for later requests.
        	UrlRouter.setOverrideUrl(params.getUrl());
            result = ((ResponseException) error).getBean();

            // States 1005 and 1004 are sent as local broadcasts carrying the message and code, not
            // reported through onFailed. The callback gets only onFinished.
            if (result != null && 1005 == result.getState()) {
                Intent intent = new Intent("com.dradera.InsertingReceive");
                intent.putExtra("ErrMsg", result.getMsg());
                intent.putExtra("ErrCode", result.getState());
                DraderaApplication.sendLocalBroadcast(intent);
                callback.onFinished(result);
                return;
            } else if (result != null && 1004 == result.getState()) {
                Intent intent = new Intent("com.dradera.SessionCleared");
                intent.putExtra("ErrMsg", result.getMsg());
                intent.putExtra("ErrCode", result.getState());
                DraderaApplication.sendLocalBroadcast(intent);
                callback.onFinished(result);
                return;
            }
        }
        // Every other path reports failure first and then calls onFinished with the same bean.
        callback.onFailed(result);
        callback.onFinished(result);
    }

    @Override
    public void onResponse(ResponseBean result) {
    	// As in the error branch, a reply from this URL makes it the override.
    	UrlRouter.setOverrideUrl(params.getUrl());

        LogUtil.logInfo(this, "成功回调-->" + params.getCacheName());
        callback.onSuccess(result);
        callback.onFinished(result);
    }
}
