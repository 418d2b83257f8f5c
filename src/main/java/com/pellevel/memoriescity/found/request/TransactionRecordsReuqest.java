/*
 * Loads transaction records page by page for a refreshable list. The int type chosen at
 * construction goes to TransactionRecordsAction with each page number. The reply callback computes
 * a page count from the row total and posts it through the handler. The handler calls back the
 * listener captured on the first sendRequest.
 */
package com.pellevel.memoriescity.found.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.found.action.TransactionRecordsAction;
import com.pellevel.memoriescity.found.model.TransactionRecords;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.util.URL;

import java.util.List;

public class TransactionRecordsReuqest implements PageAndRefreshRequestService {

	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page = 0;
	private int type;
	private TextView text;

	/**
	 * Because no Looper is passed, the handler runs on the thread that constructs this request, so
	 * onRequestComplete is delivered there.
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

	public TransactionRecordsReuqest(Context context, int type, TextView text) {
		mContext = context;
		// The same type is forwarded unchanged on every page request.
		this.type = type;
	}

	@Override
	public void sendRequest(int page,
			PageAndRefreshRequestCallBack listener) {
		// Only the first listener is recorded, and any listener given later is ignored.
		if (mCallBack == null) {
			mCallBack = listener;
		}
		// The callbacks below use the page parameter captured for this call, so this field does
		// not change what they report.
		this.page = page;
		
		TransactionRecordsAction.getInstance(mContext).findTransactionRecords(type, page, new MyResultCallback(){

			@Override
			public void exec(Object result) {
				List<TransactionRecords> data = (List<TransactionRecords>) result;

				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				// Page 3 with a full URL.pageSize rows reports 4, so the list can load again.
				// Fewer rows report 3, and loading stops.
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

			// On error the page is reported without rows, so the list stops loading.
			@Override
			public void error(String result) {
				// Unlike the other request classes, no toast is shown here. obj stays null and
				// arg1 carries this call's page.
				handler.sendMessage(handler.obtainMessage(1, page, 0));
			}});
	}

}
