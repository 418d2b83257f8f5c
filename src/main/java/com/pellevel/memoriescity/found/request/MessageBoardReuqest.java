/*
 * Loads message board entries page by page for a refreshable list, filtered by type and
 * toUserName. sendRequest forwards those two values and the page number to MessageAction. The
 * callback turns the returned rows into a page count and posts both through the handler. The
 * handler calls the listener kept from the first call.
 */
package com.pellevel.memoriescity.found.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.found.action.MessageAction;
import com.pellevel.memoriescity.found.model.MessageBoard;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;

import java.util.List;

public class MessageBoardReuqest implements PageAndRefreshRequestService {

	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page = 0;
	private String type;
	private String toUserName;

	/**
	 * With no Looper given, the handler is bound to the creating thread, so list updates happen on
	 * that thread and not on the one that delivers the network result.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mCallBack.onRequestComplete((List<Object>) msg.obj, msg.arg1);
				break;
			}
			super.handleMessage(msg);
		};
	};

	public MessageBoardReuqest(Context context, String type, String toUserName) {
		mContext = context;
		this.type = type;
		this.toUserName = toUserName;
	}

	@Override
	public void sendRequest(int page,
			PageAndRefreshRequestCallBack listener) {
		// A listener supplied on a later call is dropped, and results always go to the first one.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		// The anonymous callback captures the page parameter, not this field, so concurrent calls
		// do not overwrite each other's page.
		this.page = page;
		
		MessageAction.getInstance(mContext).findMessageBoard(type, toUserName, page, new MyResultCallback(){

			@Override
			public void exec(Object result) {
				List<MessageBoard> data = (List<MessageBoard>) result;

				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				// For example, at page 4, a full page of URL.pageSize rows sets totalpage to 5 so
				// the list can ask again. A shorter page leaves it at 4.
				int totalpage = page;
				if (data.size() < URL.pageSize) {// -------------------------------------
										// 判断接受的 数据是否为20个 如果不是则总页数为页数+0
					totalpage = page;
				} else {// ------------------------如果为20个 则为页数+1
					totalpage = page + 1;
				}
				msg.arg1 = totalpage;
				handler.sendMessage(msg);
			}

			@Override
			public void error(String result) {
				// The message below has what 1, arg1 set to the page and a null obj, so
				// onRequestComplete still runs and receives no list.
				ToastUtils.getInstance().makeText(mContext, result);
				// 失败也结束加载,这一页没有数据
				handler.sendMessage(handler.obtainMessage(1, page, 0));
			}});
	}

}
