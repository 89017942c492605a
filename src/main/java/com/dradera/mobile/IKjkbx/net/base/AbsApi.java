/*
 * Sends signed API calls through Volley. The public request, post and get overloads turn a
 * RequestBean or a map into a JSON string and pass it to send. send builds RequestParams through
 * createRequest, where buildQuery makes a signed query string from a timestamp, app type, lt, the
 * session and the JSON. It then hands the params to a RequestCallback aimed at BASE_URLS[0], or at
 * BASE_IMAGE_URL when multiRequest is set. getRaw skips all of this and fetches a URL directly on
 * the shared Volley queue. The uriBuilder and headers fields are reused, and every buildQuery call
 * clears them.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.SignUtils;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.config.CoreConfig;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全请求接口抽象类
 */
public abstract class AbsApi {
	/**
	 * Default timeout in milliseconds for the overloads that take none. RequestParams.setTimeout
	 * keeps its own 60000 unless it is given a larger value.
	 */
	public int timeoutMs = 60000;
    private Context context;
    private Uri.Builder uriBuilder;
    private Map<String, String> headers;

    /**
     * Falls back to the global CoreConfig.context, which every later call uses for session, device
     * and queue lookups.
     */
    public AbsApi() {
        this(CoreConfig.context);
    }

    public AbsApi(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the signing map and the query from scratch. Each value goes into both, in the same
     * order, so the sign computed over the map covers exactly the parameters that are sent. The
     * sign is appended last and is not part of what it signs.
     */
    @SuppressLint("NewApi")
	private String buildQuery(String cacheName, RequestParams params) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        } else {
            headers.clear();
        }

        // Uri.Builder.clearQuery exists only from Honeycomb on, so older devices get a new builder
        // on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
        		&& uriBuilder != null) {
            uriBuilder.clearQuery();
        } else {
            uriBuilder = new Uri.Builder();
        }

        headers.put("timestamp", DateUtils.formatTime(System.currentTimeMillis()));
        // Reads the value back from the map, so the query and the signed map hold the same
        // timestamp string.
        uriBuilder.appendQueryParameter("timestamp", headers.get("timestamp"));

        headers.put("appType", "1");
        uriBuilder.appendQueryParameter("appType", "1");
        

        headers.put("lt", UrlUtils.getLt(context));
        uriBuilder.appendQueryParameter("lt", UrlUtils.getLt(context));


        headers.put("session", params.getSessionId());
        uriBuilder.appendQueryParameter("session", params.getSessionId());
        

        // An empty payload or "{}" adds no args parameter and leaves the salt as "". For example,
        // an empty JSON object gives a cache key that depends only on the cache name and the
        // session.
        if (!TextUtils.isEmpty(cacheName) && !"{}".equals(cacheName)) {
            headers.put("args", cacheName);
            params.setSalt(cacheName);
            uriBuilder.appendQueryParameter("args", cacheName);
        }
        
        // If signing throws IOException, the query is sent without a sign parameter.
        try {
            String sign = SignUtils.sign(headers, "YOUR_SIGN_KEY");
            headers.put("sign", sign);
            uriBuilder.appendQueryParameter("sign", headers.get("sign"));
        } catch (IOException ignored) {
        }

        return uriBuilder.build().getEncodedQuery();
    }

    /**
     * apiName becomes the params' cache name, and the encoded query becomes their apiName. The
     * session id is set before buildQuery because buildQuery reads it back from params.
     */
    private RequestParams createRequest(Object callback, String apiName, String cacheName, int cacheSeconds, int timeout, boolean multiRequest, Object tag) {
        RequestParams params = new RequestParams();
        params.setTag(tag);
        params.setListener(callback);
        params.setCacheName(apiName);
        params.setCacheSeconds(cacheSeconds);
        params.setTimeout(timeout);
        params.setSessionId(UserSession.getInstance(context).getSessionId());
        params.setApiName(buildQuery(cacheName, params));
        return params;
    }

    public void request(ApiCallback callback, RequestBean request, String apiName) {
        request(callback, request, apiName, 0);
    }

    public void request(ApiCallback callback, RequestBean request, String apiName, int cacheSeconds) {
        request(callback, request, apiName, cacheSeconds, timeoutMs);
    }

    public void request(ApiCallback callback, RequestBean request, String apiName, int cacheSeconds, int timeout) {
        // The bean is serialized by JsonUtil and sent as the args payload with multiRequest false.
        send(callback, apiName, JsonUtil.toJson(request), cacheSeconds, timeout, false);
    }

    public void request(ApiCallback callback, String apiName, Map<String, Object> hashMap) {
    	request(callback, apiName, hashMap, apiName, false);
    }
    
    /**
     * Copies the map into a JSONObject and adds version, device id and market, the same three
     * fields RequestBean fills. putOpt skips an entry whose key or value is null. A JSONException
     * stops the copying, but the partial object is still sent. A null map sends no payload, so
     * args is omitted.
     */
    public void request(ApiCallback callback, String apiName, Map<String, Object> hashMap, Object tag, boolean multiRequest) {
        String json = null;
        if (hashMap != null) {
            JSONObject jsonObj = new JSONObject();
            Set<Map.Entry<String, Object>> set = hashMap.entrySet();
            try {
                for (Map.Entry<String, Object> entry : set) {
                    jsonObj.putOpt(entry.getKey(), entry.getValue());
                }
                jsonObj.putOpt("VersionStr", AppUtil.getVersionName(context));
                jsonObj.putOpt("IDCode", AppUtil.getDeviceId2(context));
                jsonObj.putOpt("AppMarket", UrlUtils.getAppMarket(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = jsonObj.toString();
        }
        if (multiRequest) {
            send(callback, apiName, json, 0, timeoutMs, true, tag);
        } else {
        	send(callback, apiName, json, 0, timeoutMs, false, tag);
        }
    }

    public void send(Object callback, String apiName, String cacheName, int cacheSeconds, int timeout, boolean multiRequest) {
    	// Uses the context as the tag when none is given.
    	send(callback, apiName, cacheName, cacheSeconds, timeout, multiRequest, context);
    }
    
    public void send(Object callback, String apiName, String cacheName, int cacheSeconds, int timeout, boolean multiRequest, Object tag) {
        RequestParams params = createRequest(callback, apiName, cacheName, cacheSeconds, timeout, multiRequest, tag);
        // The URL the RequestCallback constructor picks is replaced here, so the first attempt
        // always goes to one of these fixed URLs. Retries still move through UrlRouter.
        if (multiRequest) {
            new RequestCallback(params, context).setUrl(UrlRouter.BASE_IMAGE_URL).execute();
        } else {
        	RequestCallback req = new RequestCallback(params, context);
        	req.setUrl(UrlRouter.BASE_URLS[0]).execute();
        }
    }

    /**
     * Differs from request only in passing multiRequest true, which routes the call to
     * BASE_IMAGE_URL.
     */
    public void post(ApiCallback apiCallback, RequestBean request, String apiName) {
        send(apiCallback, apiName, JsonUtil.toJson(request), 0, timeoutMs, true);
    }
    
    public void post(ApiCallback apiCallback, String apiName, Map<String, Object> hashMap) {
    	request(apiCallback, apiName, hashMap, apiName, true);
    }

    /**
     * Sends a RequestBean that holds only the device fields, with caching off.
     */
    public void get(ApiCallback apiCallback, String apiName) {
        request(apiCallback, new RequestBean(context), apiName, 0);
    }

    
    /**
     * apiName is used as the full URL. The response string is stored unparsed as data, and on
     * error Volley's message becomes msg. There is no signing, retry or routing, and Volley
     * caching is off.
     */
    public void getRaw(final ApiCallback callback, String apiName){
    	callback.onPreExecute(apiName);
    	StringRequest strReq = new StringRequest(apiName, new Response.Listener<String>() {
    		
			@Override
			public void onResponse(String response) {
				ResponseBean result = new ResponseBean();
				result.setData(response);
				callback.onSuccess(result);
				callback.onFinished(result);
			}
    		
    	}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ResponseBean result = new ResponseBean();
				result.setMsg(volleyError.getMessage());
				callback.onFailed(result);
				callback.onFinished(result);
			}
		});
    	
    	strReq.setShouldCache(false);
    	
    	RequestQueue queue = VolleyHelper.getRequestQueue(context);
        queue.add(strReq);
    }
    
    
    public void postRaw(final ApiCallback apiCallback, String apiName){
    	// Takes the same signed path as post, with a bean that holds only the device fields.
    	post(apiCallback, new RequestBean(context), apiName);
    }
}
