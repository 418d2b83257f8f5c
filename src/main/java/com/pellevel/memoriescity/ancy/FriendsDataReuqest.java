/*
 * Loads one page of the user's friends from getFriends, optionally with a sort type, and passes
 * the parsed rows to a paging callback through a handler. sendRequest builds the query and
 * RequestAncy runs it. The reply then sets the page to report: the same page when fewer than
 * URL.pageSize rows arrived, the next page otherwise, and 0 when nothing came back.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsDataReuqest implements PageAndRefreshRequestService {
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page=1;
	private Map<String, String> map=new HashMap<String, String>();
	/**
	 * Bound to the Looper of the constructing thread, where it calls the listener kept from the
	 * first sendRequest.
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
	private String type=null;
	public FriendsDataReuqest(Context context) {
		mContext = context;
	}
	
    /**
     * A non-null type is sent as sortType; the one-argument constructor leaves it null, so no
     * sortType is added.
     */
    public FriendsDataReuqest(Context context ,String type) {
    	mContext = context;
    	this.type=type;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		if (mCallBack == null) {
			mCallBack = listener;
		}
		this.page=page;
		Map<String, String> map=new HashMap<String, String>();
		String url="https://www.memories-server.example/hyc/getFriends?";
		map.put("sid", SharedManager.getInstance(mContext).getSid());
		map.put("FormUserName", SharedManager.getInstance(mContext).getUserName());
		map.put("curPage", page+"");
		map.put("type", "2");
		if (type!=null) {
			map.put("sortType", type);
		}		
		url = url + Util.assembleUrl(map);
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				List<Object> data = Response.getInstance(mContext).getNearbyItemJson(result, "friends");
				Message msg=new Message();
				msg.what=1;
				msg.obj=data;
				// With a page size of 20, 20 rows on page 2 give arg1 3, and 7 rows give 2.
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
				// The empty message carries a null list and an arg1 of 0.
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}


}
