/*
 * Volley request that sends a multipart form body built from the RequestParams' MultipartParams.
 * getBody builds the entity and stores it, and getBodyContentType reads the boundary header from
 * that stored entity, so getBody must run first.
 */
package com.dradera.mobile.IKjkbx.net.multipart;

import com.android.volley.Response;
import com.dradera.mobile.IKjkbx.net.base.ApiRequest;
import com.dradera.mobile.IKjkbx.net.base.RequestParams;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class MultipartRequest extends ApiRequest {
	private MultipartParams params = null;
	private HttpEntity entity = null;
	
	public MultipartRequest(RequestParams params, Response.Listener<ResponseBean> listener, Response.ErrorListener errorListener) {
		super(params, listener, errorListener);
		this.params = params.getMultipartParams();
	}
	
	// body content type
	@Override
	public String getBodyContentType() {
		return entity.getContentType().getValue();
	}
	
	// body bytes
	@Override
	public byte[] getBody() {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Without multipart params the body is empty.
		if(params != null) {
			entity = params.buildEntity();
			try {
				entity.writeTo(bos);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return bos.toByteArray();
	}
}
