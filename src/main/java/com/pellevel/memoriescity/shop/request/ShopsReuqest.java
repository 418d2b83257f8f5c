/*
 * Fetches nearby sellers 20 at a time for a paging and refresh list, using the stored user name,
 * the page number and the page size as GET parameters. The response is parsed into SellersModel,
 * and its seller list goes to the list callback through a Handler on the creating thread. A full
 * page of 20 reports a total of 1000 pages, and a shorter page reports the current page as the
 * total. On failure a toast is shown and an empty list with total 0 is delivered.
 */
package com.pellevel.memoriescity.shop.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.model.SellerBean;
import com.pellevel.memoriescity.shop.model.SellersModel;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopsReuqest implements PageAndRefreshRequestService {
	private int page = 0;
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;

	public ShopsReuqest(Context context) {
		mContext = context;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// The listener from the first call is kept for all later pages.
		if (this.mCallBack == null) {
			this.mCallBack = listener;
		}
		if (page > this.page) {
			this.page = page;
		}
		Map<String, String> params = new HashMap<String, String>();
		// SharedManager returns "" when no user name is stored, so the request is still sent, with
		// an empty userName.
		params.put("userName", SharedManager.getInstance(mContext)
				.getUserName());
		params.put("curPage", "" + page);
		params.put("pageSize", "20");

		// The request is built with the application-wide context rather than mContext. mContext is
		// used only for the toast.
		new RequestAction<SellersModel>(MemoriesCityApplication.mContext)
				.requestGet("https://shop-backend.example/hyc/findNearSeller?",
						params, SellersModel.class, new MyResultCallback() {

							@Override
							public void exec(Object result) {
								SellersModel data = (SellersModel) result;
								// For example, 20 sellers on page 2 keep 1000, while 7 sellers on
								// page 5 set the total to 5.
								int totalPage = 1000;
								List<SellerBean> list = data.getSellers();
								// a short page means this is the last one
								if (list.size() != 20) {
									totalPage = page;
								}
								Message msg = new Message();
								msg.what = 1;
								msg.obj = list;
								msg.arg1 = totalPage;
								handler.sendMessage(msg);
							}

							@Override
							public void error(String result) {
								ToastUtils.getInstance().makeText(mContext, result);
								Message msg = new Message();
								msg.what = 1;
								// Both the success path and the failure path use message code 1,
								// so the list is told the request finished either way.
								msg.obj = new ArrayList<SellerBean>();
								msg.arg1 = 0;
								handler.sendMessage(msg);
							}
						});
	}

	/**
	 * This Handler binds to the Looper of the thread that constructs the request.
	 * onRequestComplete therefore runs on that thread, not on the network callback's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mCallBack.onRequestComplete((List<?>) msg.obj, msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
