/*
 * Looks up one attendee by number with a GET through RequestAction, sending ano and the session
 * id. The result goes to the paging callback through a Handler, as a list of at most one
 * AttendInfo. The requested page only raises the stored page field and is not sent. Both callback
 * methods end in an onRequestComplete message.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.AttendInfo;
import com.pellevel.memoriescity.bean.AttendInfoBean;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的描述:搜索投票界面
 * 
 */
public class VoteSearchReuqest implements PageAndRefreshRequestService {
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page = 0;
	private String ano;
	private String mOderBy = "0";

	public VoteSearchReuqest(Context context, String ano, String orderby) {
		mContext = context;
		this.ano = ano;
		this.mOderBy = orderby;
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		if (mCallBack == null) {
			mCallBack = listener;
		}

		// The stored page only grows, so requesting page 1 after page 3 keeps 3.
		if (page > this.page) {
			this.page = page;
		}
		// 请求

		Map<String, String> params = new HashMap<String, String>();
		params.put("ano", ano);
		params.put("sid", SharedManager.getInstance(mContext).getSid());

		// The request uses the application-level context; mContext is used only for toasts and the
		// session lookup.
		new RequestAction<AttendInfoBean>(MemoriesCityApplication.mContext)
		.requestGet("https://app.example/hyc/searchAttendInfo?", params,
				AttendInfoBean.class, new MyResultCallback<AttendInfoBean>() {
							@Override
							public void exec(AttendInfoBean res) {
								List<AttendInfo> list = new ArrayList<AttendInfo>();
								int totalPage = 1;
								// ret "0" means success here; any other value shows the server's
								// retInfo and reports an empty list with one page.
								if (res.getRet().equals("0")) {
									AttendInfo data = res.getAttendInfo();
									list.add(data);
									// The list holds exactly one entry here, so a second page is
									// reported only if URL.pageSize is 1.
									if (list.size() == URL.pageSize)
										totalPage++;
								} else {
									ToastUtils.getInstance().makeText(
											mContext, res.getRetInfo());
								}

								Message msg = new Message();
								msg.what = 1;
								msg.obj = list;
								msg.arg1 = totalPage;
								handler.sendMessage(msg);
							}

							@Override
							public void error(String result) {
								// Errors also complete the callback, with no rows and a page total
								// of 1.
								List<AttendInfo> list = new ArrayList<AttendInfo>();
								Message msg = new Message();
								msg.what = 1;
								msg.obj = list;
								msg.arg1 = 1;
								handler.sendMessage(msg);
								ToastUtils.getInstance().makeText(
										mContext, "没有找到结果！");
							}
						});

	}

	@SuppressWarnings({ "unchecked" })
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mCallBack.onRequestComplete((List<Object>) msg.obj, msg.arg1);
				break;

			}

			super.handleMessage(msg);
		}

	};

}
