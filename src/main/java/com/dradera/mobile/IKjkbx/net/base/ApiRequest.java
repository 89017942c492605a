/*
 * Turns a RequestParams object into a Volley request and converts the server reply into a
 * ResponseBean. The constructor copies the URL, tag, cache flag, timeout and retry count from the
 * params, and the API name becomes the raw request body. On Volley's worker thread,
 * parseNetworkResponse sorts the reply by its Content-Type. PDF bytes are passed through, zip or
 * rar replies fail, and anything else is read as a JSON envelope whose State decides between
 * success and a business error. The params' listener, cast to ApiCallback, sees each successful
 * bean through onAsyncParse before the result is returned for delivery to the response listener.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dradera.mobile.IKjkbx.net.request.BusinessException;
import com.dradera.mobile.IKjkbx.net.request.CancelException;
import com.dradera.mobile.IKjkbx.net.request.ServerException;
import com.dradera.mobile.IKjkbx.net.request.UnsupportedDownloadException;
import com.dradera.mobile.core.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends Request {
    RequestParams config;
    String body;
    Response.Listener<ResponseBean> listener;
    /**
     * Taken from params.getListener() with an unchecked cast, so a listener of another type fails
     * with ClassCastException in the constructor.
     */
    ApiCallback callback;

    public ApiRequest(RequestParams params, Response.Listener<ResponseBean> responseListener, Response.ErrorListener errorListener) {
        // getCacheMode() is passed where Volley expects the request method, and the cache name is
        // appended to the URL, so URL u with cache name n requests u followed by n.
        super(params.getCacheMode(), params.getUrl() + params.getCacheName(), errorListener);
        setTag(params.getTag());
        setShouldCache(params.shouldCache());
        setRetryPolicy(new DefaultRetryPolicy(params.getTimeout(), params.getRetryCount(), 1.0f));
        config = params;
        body = params.getApiName();
        listener = responseListener;
        callback = (ApiCallback) params.getListener();
    }

    /**
     * Reads the Data, Msg and State keys of the envelope. Missing keys become an empty string or
     * 0, so a body without State counts as success. Text that is not JSON throws JSONException,
     * which parseNetworkResponse turns into a ParseError.
     */
    private ResponseBean parseResponse(String response) throws JSONException {
        ResponseBean responseBean = new ResponseBean();
        JSONObject input = new JSONObject(response);
        responseBean.setData(input.optString("Data"));
        responseBean.setMsg(input.optString("Msg"));
        responseBean.setState(input.optInt("State"));
        return responseBean;
    }

    @Override
    protected Response<ResponseBean> parseNetworkResponse(NetworkResponse response) {
        Response<ResponseBean> result;
        // A request cancelled while its reply was in flight yields a CancelException error instead
        // of a parsed bean, so neither the callback nor the listener sees the data.
        if (isCanceled()) {
            LogUtil.logInfo(this, "请求已取消，没必要去解析数据了，不会执行回调，抛个异常。");
            result = Response.error(new CancelException(response));
        } else {
            try {
                if (response.headers.containsKey("Content-Type")) {
                    String type = response.headers.get("Content-Type");
                    if (type != null) {
                        // A PDF reply skips JSON parsing: the raw bytes go into the bean unchanged
                        // and State keeps its default.
                        if (type.contains("pdf")) {
                            ResponseBean responseBean = new ResponseBean();
                            responseBean.setMultiData(response.data);
                            String disposition = response.headers.get("Content-Disposition");
                            if (!TextUtils.isEmpty(disposition)) {
                                if (disposition.contains("filename=")) {
                                    // Everything after "filename=" is taken as the name as is; for
                                    // example, attachment; filename=a.pdf gives a.pdf.
                                    int index = disposition.indexOf("filename=");
                                    if (index >= 0) {
                                        responseBean.setMultiFileName(disposition.substring(index + "filename=".length()));
                                    }
                                }
                            }
                            callback.onAsyncParse(responseBean);
                            return Response.success(responseBean, HttpHeaderParser.parseCacheHeaders(response));
                        } else if (type.contains("zip") || type.contains("rar")) {
                            return Response.error(new UnsupportedDownloadException(response));
                        }
                    }
                }
                // The body is decoded with the charset named in Content-Type, or Volley's default
                // charset when none is given.
                String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                ResponseBean responseBean = parseResponse(data);
                // Any non-zero State is returned as a BusinessException carrying the bean, so only
                // State 0 reaches the success branch.
                if (responseBean.getState() != 0) {
                    result = Response.error(new BusinessException(responseBean));
                } else if (responseBean.getState() == 2005) {
                    result = Response.error(new ServerException(responseBean));
                } else {
                    Map<String, String> headers = response.headers;
                    //强制修改缓存控制数据，防止无缓存情况
                    if (config.shouldCache()) {
                        if (headers.containsKey("Cache-Control")) {
                            String src = headers.get("Cache-Control");
                            if (!src.contains(",max-age=")) {
                                headers.put("Cache-Control", src + ",max-age=" + config.getCacheSeconds());
                            }
                        } else {
                            headers.put("Cache-Control", "max-age=" + config.getCacheSeconds());
                        }
                    }
                    // onAsyncParse runs here on the parsing thread, before the result is
                    // delivered. An exception it throws is caught below and turns the reply into a
                    // ParseError.
                    callback.onAsyncParse(responseBean);
                    result = Response.success(responseBean, HttpHeaderParser.parseCacheHeaders(response));
                }
            } catch (Exception e) {
                LogUtil.logInfo(this, "数据解析失败-->" + config.getCacheName());
                e.printStackTrace();
                result = Response.error(new ParseError(e));
            }
        }
        return result;
    }

    /**
     * deliverResponse routes every parsed result through this method, so overriding it changes how
     * the bean reaches the caller.
     */
    protected void notifyListener(ResponseBean response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        notifyListener((ResponseBean) response);
    }

    @Override
    public String getCacheKey() {
        // 自行指定cache的key
        return config.shouldCache() ? config.getCacheKey() : String.valueOf(System.currentTimeMillis());
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The API name is sent as the body, encoded with the platform default charset. Without it,
        // Volley's own body is used.
        return body == null ? super.getBody() : body.getBytes();
    }
}
