/*
 * Member centre screen. It loads membership packages into a plain list, preselects the first one
 * and lets the user buy the selected package; a link reveals a paged list of past membership
 * purchases. The list field is filled by the package request and scanned by the buy step for the
 * chosen item. Buying only submits an order over GET with the user name, session id and package
 * id, then rebuilds the records list.
 */
package com.pellevel.memoriescity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.MemberRechangeAdapter;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.bean.MemberRecharge;
import com.pellevel.memoriescity.found.adapter.MemberRecordsAdapter;
import com.pellevel.memoriescity.found.request.TransactionRecordsReuqest;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员充值
 */
public class MemberRechargeActivity extends BaseActivity {

	/**
	 * 会员购买记录的消费类型
	 */
	private static final int CONSUME_TYPE_MEMBER = 1;

	private ListView mListView = null;
	private MemberRechangeAdapter mAdapter = null;
	/**
	 * This stays null until the package request returns, so a buy tap before then finds no
	 * selection and only shows a toast.
	 */
	private List<MemberRecharge> list = null;
	/**
	 * loadRecords makes this view visible; its starting visibility comes from the layout.
	 */
	private PageAndRefreshListView mRecordsView = null;
	private MemberRecordsAdapter mRecordsAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_recharge);
		initView();
	}

	private void initView() {
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("会员中心", 0, 0, true, R.drawable.btn_back_selector1, null);
		mListView = (ListView) findViewById(R.id.lv_packages);
		mRecordsView = (PageAndRefreshListView) findViewById(R.id.lv_records);
		Button mBtnBuy = (Button) findViewById(R.id.btn_buy);
		TextView mTextRecords = (TextView) findViewById(R.id.txt_records);
		mTextRecords.setText(Html.fromHtml("<u>会员购买记录</u>"));

		mAdapter = new MemberRechangeAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mBtnBuy.setOnClickListener(this);
		mTextRecords.setOnClickListener(this);
		// Packages are fetched only after the adapter is attached, so the callback never finds a
		// null adapter.
		getMemPackages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			buyPackage();
			break;
		case R.id.txt_records:
			loadRecords();
			break;
		}
	}

	/**
	 * 获取会员套餐
	 */
	private void getMemPackages() {
		RequestAncy mRequestAncy = new RequestAncy(URL.GET_MEMBER_PACKAGE, null, false,
				Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
					@Override
					public void getResult(String result) {
						// A null or empty parse result is passed to the adapter unchanged; only a
						// non-empty list gets a preselected item.
						list = Response.getInstance(mContext).getMemberRechargeJson(result);
						// 默认选中第一个套餐
						if (list != null && list.size() > 0) {
							list.get(0).setIsChoise(true);
						}
						mAdapter.setList(list);
					}
				});
		mRequestAncy.execute("");
	}

	/**
	 * 购买选中的套餐,订单支付后会员才生效
	 */
	private void buyPackage() {
		MemberRecharge mPackage = null;
		if (list != null) {
			// The loop does not break, so if several items are marked as chosen, the last one
			// wins.
			for (MemberRecharge item : list) {
				if (item.isIsChoise()) {
					mPackage = item;
				}
			}
		}
		if (mPackage == null) {
			ToastUtils.getInstance().makeText(mContext, "请选择会员套餐");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", SharedManager.getInstance(mContext).getUserName());
		map.put("sid", SharedManager.getInstance(mContext).getSid());
		map.put("id", mPackage.getId());
		// The parameters go into the query string through assembleUrl, because the body argument
		// is null and the method is GET.
		RequestAncy mRequestAncy = new RequestAncy(URL.USER_BUYPACKAGE + Util.assembleUrl(map), null, false,
				Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
					@Override
					public void getResult(String result) {
						Response.getInstance(mContext).setBlackJson(result, "订单已提交,等待支付");
						// The records list is rebuilt with a fresh request after every order
						// reply.
						loadRecords();
					}
				});
		mRequestAncy.execute("");
	}

	/**
	 * 会员购买记录
	 */
	private void loadRecords() {
		mRecordsView.setVisibility(View.VISIBLE);
		// Each call builds a new adapter and request, so repeated taps replace the old records
		// adapter instead of reusing it.
		mRecordsAdapter = new MemberRecordsAdapter(mContext,
				new TransactionRecordsReuqest(mContext, CONSUME_TYPE_MEMBER, null));
		mRecordsView.setAdapter(mRecordsAdapter);
	}
}
