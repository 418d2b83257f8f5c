/*
 * Loads one page of a chat group's members from getchatMemeber, sending the group id, the user
 * name and the coordinates held in MemoriesCityApplication. The rows parsed from the "groupUsers"
 * array go to a paging callback. The reply is posted to a handler, which calls the listener kept
 * from the first sendRequest.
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

public class GroupMemberDataReuqest implements PageAndRefreshRequestService {
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page=1;
	private Map<String, String> map=new HashMap<String, String>();
	private String group_id;
	/**
	 * Bound to the Looper of the thread that builds this object, so the callback runs on that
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
	public GroupMemberDataReuqest(Context context,String group_id) {
		mContext=context;
		this.group_id=group_id;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// Only the first listener is kept; later ones are ignored.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		this.page=page;
		String url="https://www.memories-server.example/hyc/getchatMemeber?";
		Map<String, String> map=new HashMap<String, String>();	
		map.put("id", group_id);
		map.put("userName", SharedManager.getInstance(mContext).getUserName());
        map.put("latitude", MemoriesCityApplication.lat);
        map.put("longitude", MemoriesCityApplication.lng);
		map.put("curPage",  "" + page);	
		url = url + Util.assembleUrl(map);
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				List<Object> data = Response.getInstance(mContext).getNearbyItemJson(result, "groupUsers");
				Message msg=new Message();
				msg.what=1;
				msg.obj=data;
				// arg1 is the page to request next. With a page size of 20, 20 members on page 1
				// give 2, 12 members give 1, and an empty or unparsed reply gives 0.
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
				// A failed request posts an empty message, so the callback receives a null list
				// and page 0.
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}


}
