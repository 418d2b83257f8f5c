/*
 * Loads the comments of one message board post page by page for a refreshable list. sendRequest
 * asks MessagePinglunAction for one page of msgBoardId. The result callback works out a page count
 * and posts it with the rows through the handler. The handler then passes both to the listener
 * saved on the first call.
 */
package com.pellevel.memoriescity.found.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.found.action.MessagePinglunAction;
import com.pellevel.memoriescity.found.model.Pinglun;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;

import java.util.List;

public class MessageBoardPinglunReuqest implements PageAndRefreshRequestService {

	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page = 0;
	private String msgBoardId;

	/**
	 * Built without an explicit Looper, this handler is tied to the thread that creates the
	 * request object. onRequestComplete therefore runs there, whichever thread delivers the
	 * network result.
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

	public MessageBoardPinglunReuqest(Context context, String msgBoardId) {
		mContext = context;
		this.msgBoardId = msgBoardId;
	}

	@Override
	public void sendRequest(int page,
			PageAndRefreshRequestCallBack listener) {
		// Only the first listener is kept, and listeners passed on later calls are ignored.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		// The callbacks below read this call's page parameter rather than this field, so each
		// response reports the page it was asked for.
		this.page = page;
		
		MessagePinglunAction.getInstance(mContext).findMessageBoardPinglun(msgBoardId, page, new MyResultCallback(){

			@Override
			public void exec(Object result) {
				List<Pinglun> data = (List<Pinglun>) result;

				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				// A full page of URL.pageSize rows means more may follow, so page 2 reports 3.
				// Fewer rows report 2, which ends further paging.
				int totalPage = page;
				if (data.size() < URL.pageSize) {// -------------------------------------
										// 判断接受的 数据是否为20个 如果不是则总页数为页数+0
					totalPage = page;
				} else {// ------------------------如果为20个 则为页数+1
					totalPage = page + 1;
				}
				msg.arg1 = totalPage;
				handler.sendMessage(msg);
			}

			@Override
			public void error(String result) {
				// Besides the toast, the message built below carries no obj. The handler therefore
				// completes with a null list and arg1 equal to this call's page.
				ToastUtils.getInstance().makeText(mContext, result);
				// 失败也结束加载,这一页没有数据
				handler.sendMessage(handler.obtainMessage(1, page, 0));
			}});
	}

}
