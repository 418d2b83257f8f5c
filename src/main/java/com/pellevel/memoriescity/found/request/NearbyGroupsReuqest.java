/*
 * Pages through nearby groups for a refreshable list. Apart from the page number, no filter is
 * sent to NearbyGroupsAction. Each reply is converted into a page count and posted through the
 * handler. The handler forwards the rows and that count to the listener stored on the first
 * sendRequest.
 */
package com.pellevel.memoriescity.found.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.found.action.NearbyGroupsAction;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;

import java.util.List;

public class NearbyGroupsReuqest implements PageAndRefreshRequestService {

	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page = 0;

	/**
	 * Created without a Looper argument, the handler belongs to the constructing thread, and
	 * onRequestComplete is always invoked there.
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

	public NearbyGroupsReuqest(Context context) {
		mContext = context;
	}

	@Override
	public void sendRequest(int page,
			PageAndRefreshRequestCallBack listener) {
		// Keeps the first listener for good, and later arguments have no effect.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		// The callbacks use the captured parameter, so this field does not influence the reported
		// page.
		this.page = page;
		
		NearbyGroupsAction.getInstance(mContext).findNearbyGroups(page, new MyResultCallback(){

			@Override
			public void exec(Object result) {
				List<GroupDetial> data = (List<GroupDetial>) result;

				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				// A result as large as URL.pageSize signals another page: page 1 becomes 2.
				// Anything shorter keeps page 1 and stops paging.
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
				// After the toast, obtainMessage(1, page, 0) leaves obj null, so the listener sees
				// a null list with arg1 equal to the requested page.
				ToastUtils.getInstance().makeText(mContext, result);
				// 失败也结束加载,这一页没有数据
				handler.sendMessage(handler.obtainMessage(1, page, 0));
			}});
	}

}
