/*
 * Lazily creates one shared BaseVolley that holds a single RequestQueue, which every RequestAction
 * uses.
 */
package com.pellevel.memoriescity.shop.action;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.pellevel.memoriescity.util.Util;

/**
 * RequestQueue管理器
 *
 */
public class BaseVolley {

	private static BaseVolley mVolley = null;
	
	//网络请求队列
	private RequestQueue mQueue = null;
	
	private BaseVolley(Context mContext)
	{
		mQueue = Util.newRequestQueue(mContext);
	}
	
	public static BaseVolley getInstance(Context context){       
       // The first caller's context builds the queue, and contexts passed later are ignored.
       return mVolley != null ? mVolley : (mVolley = new BaseVolley(context));  
	}
	
	//get请求队列
	public RequestQueue getmQueue() {
		return mQueue;
	}
}
