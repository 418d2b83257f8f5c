/*
 * Runs a paged keyword search of a given type through RequestAncy and turns the body into rows.
 * Type 1 is parsed as users and type 2 as groups via Response; any other type is parsed as sellers
 * via fastjson. The rows pass through update, which works out the page total, and then a Handler,
 * which calls onRequestComplete. An optional isUpLoaded listener is told when a seller search
 * returns no results list.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.shop.model.SearchShopModel;
import com.pellevel.memoriescity.shop.model.SellerBean;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的描述:搜索异步请求 
 */

public class SearchDataReuqest implements PageAndRefreshRequestService {
 private Context mContext;
 private PageAndRefreshRequestCallBack mCallBack;
 private int page=1;
 private Map<String,String>map=new HashMap<String,String>();
 private String type;
 private String keycode;
 /**
  * Called for seller searches whose results list is null, so it must be set through the
  * four-argument constructor or setmIsUpLoaded before such a search.
  */
 private isUpLoaded mIsUpLoaded;
 
	public SearchDataReuqest(Context context,String type,String keycode)
	{
		mContext=context;
		this.keycode=keycode;
		this.type=type;
	}
	public SearchDataReuqest(Context context,String type,String keycode,isUpLoaded loadback)
	{
		mContext=context;
		this.keycode=keycode;
		this.type=type;
		this.mIsUpLoaded = loadback;
	}
	
	public void setmIsUpLoaded(isUpLoaded mIsUpLoaded) {
		this.mIsUpLoaded = mIsUpLoaded;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// Only the first non-null listener is kept.
		if (mCallBack==null) {
			mCallBack=listener;
		}
		this.page=page;
		//请求
		String url = "https://app.example/hyc/search?";
		Map<String ,String>map=new HashMap<String,String>();
		map.put("type", type);
		map.put("keyWord", keycode);
		map.put("curPage", page+"");
		map.put("userName", SharedManager.getInstance(mContext).getUserName());//用户名 
		url=url+Util.assembleUrl(map);
		 
		RequestAncy mRequestAncy=new RequestAncy(url, null, false ,Connector.HttpMethod.GET,mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
			   List<Object> list= null;
				// type must be non-null, because equals is called on it.
				if (type.equals("1")) {
					list=Response.getInstance(mContext).getNearbyItemJson(result, "results");
				} else if (type.equals("2")) {
					list=Response.getInstance(mContext).getGroupJson(result, "results");
				} else {
					//商家搜索
					try {
						SearchShopModel shopModel = JSON.parseObject(result, SearchShopModel.class);
						List<SellerBean> sellerList = shopModel.getResults();
						list=new ArrayList<Object>();
						// A missing results list shows a toast and calls isNoData; the empty list
						// then reports a page total of 0 through update.
						if (sellerList!=null) {
							
						
						for (SellerBean in : sellerList) {
							list.add(in);
						}
						}else {
							ToastUtils.getInstance().makeText(mContext, "暂未搜索到相关信息，请尝试其他关键字搜索");
							mIsUpLoaded.isNoData();
						}
					} catch (Exception e) {
						// A failure is only logged, and update still runs with whatever list
						// holds: null if parsing threw.
						ILog.e("mRequestAncy", e.toString());
					}
				}
				
				update(list);
			}

			@Override
			public void getError() {
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}
	/**
	 * 没有搜索结果时的回调
	 */
	public interface isUpLoaded{
		void isNoData();
	}


	/**
	 * Used for every result type. Example: page 3 with a full page of rows reports 4 total pages,
	 * fewer rows report 3, and no rows or a null list report 0.
	 */
	private void update(List<Object>list){
		Message msg = new Message();
		msg.what = 1;
		msg.obj=list;
		if (list==null||list.size()==0) {
			msg.arg1 = 0;
			handler.sendMessage(msg);
		}else {
			int totalpage=page;
			// 不足一页时没有下一页
			if (list.size()<URL.pageSize) {
				totalpage=page;
			} else {
				totalpage=page+1;
			}
			msg.arg1 = totalpage;
				handler.sendMessage(msg);
		}
	}
 
	/**
	 * The error path's empty message reaches onRequestComplete with a null list and page 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				 
				mCallBack.onRequestComplete((List<Object>)msg.obj, msg.arg1);
				break;

			}

			super.handleMessage(msg);
		}

	};
	 
}
