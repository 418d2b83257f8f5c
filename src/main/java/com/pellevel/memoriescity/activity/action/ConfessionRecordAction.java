/*
 * Fetches pages of the confessions the logged-in user has sent, all through one shared Volley
 * queue. getInstance creates the single instance on its first call with the context given then,
 * and later context arguments are ignored. findConfessionRecord builds a GET URL from the stored
 * user name, session id and page number. A ret of "0" has its "confess" array parsed into
 * ConfessionRecordModel objects for callback.exec; any other ret, a parse failure or a network
 * error goes to callback.error.
 */
package com.pellevel.memoriescity.activity.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pellevel.memoriescity.activity.model.ConfessionRecordModel;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfessionRecordAction {

	private Context mContext = null;
	private static final String TAG = "ConfessionRecordAction";
	private static ConfessionRecordAction mAction = null;
	private RequestQueue mQueue = null;
	
	private ConfessionRecordAction(Context context)
	{
		this.mContext = context;
		mQueue = Util.newRequestQueue(mContext);
	}
	
	public static ConfessionRecordAction getInstance(Context context) {
		if (null == mAction) {
			mAction = new ConfessionRecordAction(context);
		}
		return mAction;
	}
	
	/**
	 * Returns the queue that findConfessionRecord adds to; requests on it carry the tag
	 * "findConfessionRecord".
	 */
	public RequestQueue getmQueue() {
		return mQueue;
	}
	
	/**
	 * 搜索我的表白记录
	 * @param page 分页查询
	 * @param callback 回调 ResultCallback接口函数
	 */
	public void findConfessionRecord(final int page, final ResultCallback callback)
	{
		String url = "https://www.server.example/hyc/mySendConfess?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", SharedManager.getInstance(mContext).getUserName());
		params.put("sid", SharedManager.getInstance(mContext).getSid());
		// The page number travels as text, e.g. page 3 becomes curPage=3.
		params.put("curPage", page + "");
		// The base URL already ends in "?", so the assembled parameters are appended straight
		// after it.
		url += Util.assembleUrl(params);
		
		ILog.e("findConfessionRecord", url);
		
		// Passing a null body makes Volley send this JsonObjectRequest as a GET.
		JsonObjectRequest postRequest = new JsonObjectRequest(url, null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ILog.d(TAG, response + "");
						try {
							// getString throws if "ret" is missing, which lands in the catch and
							// reports "解析异常".
							if (response.getString("ret").equals("0")) {
								List<ConfessionRecordModel> data =  JSON.parseArray(response.getString("confess"), ConfessionRecordModel.class);
								callback.exec(data);
							}else{
								callback.error(response.getString("retInfo"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.error("解析异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ILog.e("TAG", error.getMessage());
						callback.error(error.getMessage());
					}
			});
		postRequest.setTag("findConfessionRecord");
		mQueue.add(postRequest);
	}
}
