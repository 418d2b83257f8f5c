/*
 * A generic Volley request that maps a response body onto the given class with fastjson and passes
 * the object to a listener. Parsing happens in parseNetworkResponse, and any failure there becomes
 * a ParseError that Volley routes to the error listener instead. The params map is returned from
 * getParams, which Volley reads as a form body for POST, and every request uses the same fixed
 * timeout policy.
 */
package com.pellevel.memoriescity.shop.action;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pellevel.memoriescity.util.ILog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 *  own request
 *
 *
 * @param <T>
 */
public class MyRequest<T> extends Request<T>{

	private static final String TAG = "RequestAction";
	private static final int SOCKET_TIMEOUT = 10000;
	private Class<T> clasz;
	private Response.Listener<T> mListener;
	private Map<String, String> mMap;

	public MyRequest(String url,
                     Map<String, String> params,
                     Class<T> classzz,
                     Response.Listener<T> listener,
                     Response.ErrorListener errorListener) {
		// This constructor always uses GET, while the other one takes the method as an argument.
		super(Method.GET, url, errorListener);
		this.mListener = listener;
		this.clasz = classzz;
		this.mMap = params;
	}
	public MyRequest(String url,
                     int method,
                     Map<String, String> params,
                     Class<T> classzz,
                     Response.Listener<T> listener,
                     Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.clasz = classzz;
		this.mMap = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result ;
		try {
			// The body is decoded with the charset from the response headers and then mapped onto
			// clasz; a malformed body or a mismatched field type throws here and becomes a
			// ParseError below.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			ILog.d(TAG, "response :" + jsonString);
			result = Response.success(JSON.parseObject(jsonString,clasz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (Exception je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	/** 重写getRetryPolicy()方法，设置访问超时时间 */
	@Override
	public RetryPolicy getRetryPolicy() {
		// This sets a 10000 ms timeout, at most one retry and a backoff multiplier of 1.0, and a
		// new policy object is built on every call.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
		return retryPolicy;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

}
