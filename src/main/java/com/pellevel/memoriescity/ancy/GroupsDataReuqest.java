/*
 * Loads one page of the chat groups the user belongs to from getChatGroupsByMeb and passes the
 * rows parsed from "chatGroups" to a paging callback. The user name is filled into the URL
 * template and the page is appended to it. getGroupJson parses the reply, and a handler delivers
 * the list with the page to ask for next.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsDataReuqest implements PageAndRefreshRequestService {
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page=1;
	private Map<String, String> map=new HashMap<String, String>();
	/**
	 * Bound to the Looper of the constructing thread, where onRequestComplete is called.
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
	public GroupsDataReuqest(Context context) {
		mContext=context;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// The listener from the first call is kept; listeners passed later are ignored.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		this.page=page;	
		String url="https://www.memories-server.example/hyc/getChatGroupsByMeb?userName={userName}&curPage="+page;
		url = url.replace("{userName}", SharedManager.getInstance(mContext).getUserName());
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				List<Object> data = Response.getInstance(mContext).getGroupJson(result, "chatGroups");
				Message msg=new Message();
				msg.what=1;
				msg.obj=data;
				// Below 20 groups arg1 stays at page, at 20 or more it becomes page+1, and an empty
				// result gives 0.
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
				// An empty message gives the callback a null list and page 0.
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}


}
