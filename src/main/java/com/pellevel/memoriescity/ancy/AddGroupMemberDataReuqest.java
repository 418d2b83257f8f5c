/*
 * Loads one page of the user's friends from getFriends, drops those whose user name is in the
 * constructor's list, and passes the rest to a paging callback. The request callback filters the
 * rows and posts them to a handler. The handler calls the listener kept from the first
 * sendRequest, with the page to load next.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddGroupMemberDataReuqest implements PageAndRefreshRequestService {
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page=1;
	private Map<String, String> map=new HashMap<String, String>();
	/**
	 * Bound to the Looper of the thread that builds this object, so onRequestComplete runs on that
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
	private ArrayList<String> list=null;
	public AddGroupMemberDataReuqest(Context context,ArrayList<String> list) {
		mContext=context;
		this.list=list;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// Only the first listener is kept; listeners passed to later calls are ignored.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		this.page=page;
		String url="https://www.memories-server.example/hyc/getFriends?";
		Map<String, String> map=new HashMap<String, String>();
		map.put("sid", SharedManager.getInstance(mContext).getSid());
		map.put("FormUserName", SharedManager.getInstance(mContext).getUserName());
		map.put("curPage", page+"");
		map.put("type", "2");
		url = url + Util.assembleUrl(map);
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {

			@Override
			public void getResult(String result) {
				List<Object> data = Response.getInstance(mContext).getNearbyItemJson(result, "friends");
				List<Integer> indexList=new ArrayList<Integer>();
				for (int i = 0; data != null && i < data.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (((User)data.get(i)).getUserName().equals(list.get(j))) {
							indexList.add(i);
						} 
					}
				}
				// 已在群中的好友从列表中移除,每移除一条后面的下标前移一位
				int number=0;
				for (int i = 0; i < indexList.size(); i++) {
					// Integer minus int unboxes to int, so this calls remove(int index), not
					// remove(Object).
					data.remove(indexList.get(i) - number);
					number++;
				}
				Message msg=new Message();
				msg.what=1;
				msg.obj=data;
				// Paging uses the count before filtering, so removed members don't make a full
				// page look like the last one. With a page size of 20, 20 rows of which 3 are
				// already members leave 17, yet 3 + 17 is not below 20, so arg1 becomes page + 1.
				if (data != null && data.size() != 0) {
					/**
					 * 如果返回的数据小于20条则表示数据已经全部获取,否则表示还有更多数据,要继续获取
					 */
					msg.arg1=indexList.size() + data.size() < URL.pageSize ? page : page + 1;
					handler.sendMessage(msg);
				} else {
					msg.arg1=0;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void getError() {
				// An empty message has a null obj and an arg1 of 0, so the callback gets no rows
				// and page 0.
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}


}
