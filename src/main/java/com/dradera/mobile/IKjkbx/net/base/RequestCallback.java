package com.dradera.mobile.IKjkbx.net.base;

import android.content.Context;
import android.content.Intent;

import com.android.volley.h;
import com.android.volley.j;
import com.android.volley.k;
import com.android.volley.n;
import com.android.volley.q;
import com.android.volley.r;
import com.android.volley.s;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.net.multipart.MultipartRequest;
import com.dradera.mobile.IKjkbx.net.request.CancelException;
import com.dradera.mobile.IKjkbx.net.request.ResponseException;
import com.dradera.mobile.IKjkbx.net.request.UnsupportedDownloadException;
import com.dradera.mobile.core.utils.LogUtil;

/**
 * 请求回调
 */
public class RequestCallback implements n.a, n.b<ResponseBean> {
    private Context context;
    private RequestParams params;
    private ApiCallback callback;
    private int retryCount;

    public RequestCallback(RequestParams params, Context context) {
        this.params = params;
        this.context = context;
        this.params.setUrl(UrlRouter.nextUrl(null));
    }

    /**
     * The first failure retries the same URL. Later failures move to the next URL and reset the
     * count to 1, stopping when no URL remains.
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

    /**
     * Also used for retries, so onPreExecute fires again on each attempt.
     */
    public void execute() {
        callback = (ApiCallback) params.getListener();
        callback.onPreExecute(params.getCacheName());
        
        if(params.getMultipartParams() != null) {
        	VolleyHelper.getRequestQueue(context).a(new MultipartRequest(params, this, this));
        } else {
        	VolleyHelper.getRequestQueue(context).a(new ApiRequest(params, this, this));
        }
    }

    @Override
    public void a(s error) {
        ResponseBean result;
        // The null check does not guard line 731, which calls toString on the error.
        if (error == null || !(error instanceof ResponseException)) {
            result = new ResponseBean();
            LogUtil.logInfo(this, error.toString());
            if (error instanceof com.android.volley.a) {
                if (shouldRetry()) {
                    execute();
                    return;
                }
                result.setMsg("账户认证失败!");
            } else if (error instanceof h) {
                result.setMsg("网络不可用!");
            } else if (error instanceof k) {
                result.setMsg("数据解析失败!");
            } else if (error instanceof q) {
                if (shouldRetry()) {
                    execute();
                    return;
                }
                result.setMsg("网络不可用!");
            } else if (error instanceof r) {
                if (shouldRetry()) {
                    execute();
                    return;
                }
                result.setMsg("网络不可用!");
            } else if (error instanceof j) {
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
        	// A ResponseException means the server answered, so its URL is pinned for later
        	// requests.
        	UrlRouter.setOverrideUrl(params.getUrl());
            result = ((ResponseException) error).getBean();

            // States 1005 and 1004 send a local broadcast and skip onFailed; onFinished still
            // runs.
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
        callback.onFailed(result);
        callback.onFinished(result);
    }

    @Override
    public void a(ResponseBean result) {
    	UrlRouter.setOverrideUrl(params.getUrl());

        LogUtil.logInfo(this, "成功回调-->" + params.getCacheName());
        callback.onSuccess(result);
        callback.onFinished(result);
    }
}
