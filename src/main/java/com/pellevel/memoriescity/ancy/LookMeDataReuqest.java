/*
 * Fetches one page of users from querybrowseMeU, sending the sid, the user name, the page and the
 * coordinates held in MemoriesCityApplication. The rows parsed from the "users" array go to a
 * paging callback. The handler calls the listener registered on the first sendRequest, with the
 * page the caller should load next.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookMeDataReuqest implements PageAndRefreshRequestService {
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page=1;
	private Map<String, String> map=new HashMap<String, String>();
	/**
	 * Bound to the Looper of the thread that creates this object, so results are delivered on that
	 * thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mCallBack.onRequestComplete((List<Object>) msg.obj, msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public LookMeDataReuqest(Context context) {
		mContext = context;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// Once a listener is set, listeners passed to later calls are ignored.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		this.page=page;
		Map<String, String> map=new HashMap<String, String>();	
		String url="https://www.memories-server.example/hyc/querybrowseMeU?";
		map.put("sid", SharedManager.getInstance(mContext).getSid());
		map.put("userName", SharedManager.getInstance(mContext).getUserName());
		map.put("curPage", "" + page);
		map.put("latitude", MemoriesCityApplication.lat);
        map.put("longitude", MemoriesCityApplication.lng);
		url = url + Util.assembleUrl(map);	
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				List<Object> data = Response.getInstance(mContext).getNearbyItemJson(result, "users");
				Message msg=new Message();
				msg.what=1;
				msg.obj=data;
				// With a page size of 20, a full page 4 reports 5, a partial page 4 reports 4, and
				// no rows report 0.
				if (data != null && data.size() != 0) {
					/**
					 * 如果返回的数据小于20条则表示数据已经全部获取,否则表示还有更多数据,要继续获取
					 */
					msg.arg1=data.size() < URL.pageSize ? page : page + 1;
					handler.sendMessage(msg);
				} else {
					msg.arg1=0;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void getError() {
				// A failure posts an empty message, which gives the callback null rows and page 0.
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}


}
