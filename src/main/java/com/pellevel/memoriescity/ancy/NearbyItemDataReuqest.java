/*
 * Builds a paged GET query for nearby users and runs it through RequestAncy. The query uses the
 * filters given at construction, the stored user name and session id, and the app's current
 * coordinates. The "users" array in the response is parsed into rows, and the row count decides
 * the page total that is reported. The result is posted to a Handler, so onRequestComplete runs on
 * the looper of the thread that created this object.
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

/**
 * 类的描述:附近模块首页异步请求 
 */

public class NearbyItemDataReuqest implements PageAndRefreshRequestService {
 private Context mContext;
 private PageAndRefreshRequestCallBack mCallBack;
 private int page=1;
 private Map<String,String>map=new HashMap<String,String>();
 private String sex;
 private String btime;
 private String age;
 private String constellation;
 private String position;
	public NearbyItemDataReuqest(Context context,String sex,String btime,String age,String constellation,String position)
	{
		mContext=context;
		this.sex=sex;
		this.btime=btime;
		this.age=age;
		this.constellation=constellation;
		this.position=position;
	}
    @Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// Only the first non-null listener is kept; listeners passed on later calls are ignored.
		if (mCallBack==null) {
			mCallBack=listener;
		}
		this.page=page;
		//请求
		String url = "https://app.example/hyc/findNearU?";
		Map<String ,String>map=new HashMap<String,String>();
		map.put("userName", SharedManager.getInstance(mContext).getUserName());//用户名 
	 	map.put("sid", SharedManager.getInstance(mContext).getSid());//会话标识 
		map.put("sex", sex);
		map.put("curPage", page+"");
		map.put("btime", btime);// 开始时间
		map.put("age", age);//年龄
		map.put("constellatory", constellation);// 星座  
		map.put("job", position);// 职业
		// The coordinates are read from the application's static fields each time a page is sent,
		// so every page uses whatever values they hold then.
		map.put("latitude", MemoriesCityApplication.lat);// 纬度
		map.put("longitude", MemoriesCityApplication.lng);// 经度
		url=url+Util.assembleUrl(map);
		 
		// No cookie and no dialog. getResult only runs for a non-empty body that is not an error
		// marker; on failure getError completes the callback with no rows.
		RequestAncy mRequestAncy=new RequestAncy(url, null, false ,Connector.HttpMethod.GET,mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				List<Object>list=Response.getInstance(mContext).getNearbyItemJson(result, "users");
 
				Message msg = new Message();
				msg.what = 1;
				msg.obj=list;
				if (list==null||list.size()==0) {
					// A null or empty list reports 0 as the page total.
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
				else {
					// Example: on page 2, a full page of rows reports 3 pages so paging can go on,
					// while a shorter page reports 2.
					int totalpage=page;
					// 不足一页时没有下一页
					if (list.size() < URL.pageSize) {
						totalpage=page;
					} else {
						totalpage=page+1;
					}
					   msg.arg1 = totalpage;
						handler.sendMessage(msg);
				}
			}

			@Override
			public void getError() {
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}
 
	/**
	 * what 1 is the only case handled; getError's empty message has a null obj and arg1 0, and
	 * both reach onRequestComplete unchanged.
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
