/*
 * Loads one seller's products page by page for a paging and refresh list. sendRequest asks
 * StroeAction for 30 items of the given page. Each outcome is posted through a Handler, so the
 * list callback runs on the thread that created this object. A full page reports a total of 1000
 * pages, and a short page reports the current page as the last one. On error a toast is shown and
 * an empty list with total 0 is delivered.
 */
package com.pellevel.memoriescity.shop.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.StroeAction;
import com.pellevel.memoriescity.shop.model.ProductionModel;
import com.pellevel.memoriescity.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsReuqest implements PageAndRefreshRequestService {
	private PageAndRefreshRequestCallBack mCallBack;
	private boolean first = true;
	private Context mContext;
	private String sllerId;

	public ShopGoodsReuqest(Context mContext, String sllerId) {
		this.mContext = mContext;
		this.sllerId = sllerId;
	}

	private int page;

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// Only the first listener is kept, so later calls with a different listener still report
		// to the first one.
		if (this.mCallBack == null) {
			this.mCallBack = listener;
		}
		this.page = page;
		StroeAction.getInstance(mContext).queryAllProduct(sllerId, "" + page,
				"30", new MyResultCallback() {

					@Override
					public void exec(Object result) {
						// Stays 1000 when exactly 30 items arrive. For example, 12 items on page 3
						// change it to 3, which marks page 3 as the last page.
						int totalPage = 1000;
						@SuppressWarnings("unchecked")
						List<ProductionModel.SellerProductionModel> data = (List<ProductionModel.SellerProductionModel>) result;
						// a short page means this is the last one
						if (data.size() != 30) {
							// page here is the sendRequest parameter that the callback captures,
							// not the field.
							totalPage = page;
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = data;
						msg.arg1 = totalPage;
						handler.sendMessage(msg);
					}

					@Override
					public void error(String result) {
						ToastUtils.getInstance().makeText(mContext, result);
						// An empty list with a total of 0 still completes the request, so the list
						// leaves its loading state instead of waiting.
						List<ProductionModel.SellerProductionModel> data = new ArrayList<>();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = data;
						msg.arg1 = 0;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the constructing thread. This
	 * object must therefore be created on a thread that has a Looper, normally the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// mCallBack is always set here, because sendRequest assigns it before starting the
				// request whose result posts this message.
				mCallBack.onRequestComplete((List<?>) msg.obj, msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
