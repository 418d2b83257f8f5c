/*
 * Loads one page of confession records through ConfessionRecordAction and hands the rows back to
 * the paging list through a Handler. sendRequest records the callback and page and starts the
 * action. The action's callback shows or hides the empty-state layout and posts message 1. The
 * handler turns that message into onRequestComplete, with the rows and the page number to request
 * next.
 */
package com.pellevel.memoriescity.activity.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.activity.action.ConfessionRecordAction;
import com.pellevel.memoriescity.activity.model.ConfessionRecordModel;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.util.URL;

import java.util.List;

/**
 * 表白记录  数据请求
 * 项目名称：MemoriesCity    
 */
public class ConfessionRecordReuqest implements PageAndRefreshRequestService{

	// 声明回调接口
	private PageAndRefreshRequestCallBack mCallBack;
	
	private Context mContext;
	
	private int page = 0; 
	
	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * this object; a message with no obj reaches onRequestComplete as a null list.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mCallBack.onRequestComplete(
						(List<ConfessionRecordModel>) msg.obj,
						msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private LinearLayout mLinearAll = null;
	
	public ConfessionRecordReuqest(Context mContext,LinearLayout mLinearAll){
		this.mContext = mContext;
		this.mLinearAll = mLinearAll;
	}
	
	@Override
	public void sendRequest(final int page, PageAndRefreshRequestCallBack requestCallBack) {
		// Only the first callback is kept; later calls that pass a different callback still report
		// to the first one.
		if(mCallBack == null){
			mCallBack = requestCallBack;
		}
		// Kept in the field, but the action's callbacks read the final parameter instead.
		this.page = page;
		ConfessionRecordAction.getInstance(mContext).findConfessionRecord(page, new MyResultCallback() {
			
			@Override
			public void exec(Object result) {
				List<ConfessionRecordModel> list = (List<ConfessionRecordModel>) result;
				if( list != null && list.size() != 0){
					mLinearAll.setVisibility(View.GONE);
				}else{
					// 暂无表白信息
					mLinearAll.setVisibility(View.VISIBLE);
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				// 不足一页(20条)时没有下一页
				msg.arg1 = list == null || list.size() < URL.pageSize?page : page + 1;
				handler.sendMessage(msg);
			}
			
			// On error the page is reported without rows, so the list stops loading.
			@Override
			public void error(String result) {
				handler.sendMessage(handler.obtainMessage(1, page, 0));
			}
		});
	}

}
