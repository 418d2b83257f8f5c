/*
 * Sends typed GET and POST requests through the single queue held by BaseVolley, parses replies
 * with MyRequest and reports them through a ResultCallback. GET appends Util.assembleUrl(params)
 * to the URL, while POST sends params as the form body to the bare URL. Only the GET path calls
 * onStart and onFinal.
 */
package com.pellevel.memoriescity.shop.action;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Util;

import java.util.Map;

/**
 * 网络请求工具类
 *
 * @param <T>
 */
public class RequestAction<T>{

	private static final String TAG = "RequestAction";

	//网络请求队列
	private RequestQueue mQueue = null;
	
	public RequestAction(Context mContext){
		mQueue = BaseVolley.getInstance(mContext).getmQueue();
	}
	
	public RequestQueue getmQueue() {
		return mQueue;
	}

	/**
	 * @param url
	 * @param params 请求参数
	 * @param classzz fastjson告诉解析服务器回来的json，应该填充为何种class
	 * @param callback 回调结果
	 */
	public void requestGet(final String url, final Map<String, String> params, final Class<T> classzz, final ResultCallback<T> callback){
		// onStart runs synchronously before the request is queued.
		callback.onStart();

		StringBuffer urlbuffer = new StringBuffer();
		urlbuffer.append(url).append(Util.assembleUrl(params));
		ILog.d(TAG, "requestget: " + urlbuffer.toString());

		MyRequest<T> getRequest = new MyRequest<T>(urlbuffer.toString(),null,classzz, new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				callback.exec(response);
				callback.onFinal();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure onFinal runs before error, the reverse of the success order, and
				// error always gets the same fixed text instead of the VolleyError's.
				callback.onFinal();
				callback.error("网络异常");

				ILog.e(TAG, "requestget error: " + error.toString());
			}
		});
		// The tag is the base URL without its query, so cancelling by that URL cancels every
		// pending GET to it.
		getRequest.setTag(url);
		mQueue.add(getRequest);
	}
	
	/**
	 * 用post方式请求
	 * @param url
	 * @param params 请求参数
	 * @param classzz fastjson告诉解析服务器回来的json，应该填充为何种class
	 * @param callback 回调结果
	 */
	public void requestPost(final String url, final Map<String, String> params, final Class<T> classzz, final ResultCallback<T> callback){

		StringBuffer urlbuffer = new StringBuffer();
		urlbuffer.append(url).append(Util.assembleUrl(params));
		ILog.d(TAG, "requestPost params: " + urlbuffer.toString());

		// The assembled URL is only logged, and getParams supplies params as the body.
		MyRequest<T> postRequest = new MyRequest<T>(url,Request.Method.POST,params,classzz, new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				callback.exec(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.error("网络异常");
				ILog.e(TAG,"requestPost error: " + error.toString());
			}
		});
		postRequest.setTag(url);
		mQueue.add(postRequest);
	}

}
