/*
 * Shell top-up screen. It shows the cached shell balance at once, loads shell packages into a list
 * with the first one preselected, and refreshes the balance from the server. Tapping a row makes
 * it the only chosen package. The buy button submits an order for that package over GET with the
 * user name, session id and package id, then requests the balance again. The list field is shared
 * by the package callback, the row handler and the buy step, and the balance is kept both in
 * SharedManager and in the count label.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevel.memoriescity.adapter.ShellBisAdapter;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.bean.ShellBis;
import com.pellevel.memoriescity.bean.ShellCountBean;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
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
 * 贝壳充值
 */
public class RechargeShellActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView mTextCount = null;
	private ListView mListView = null;
	private ShellBisAdapter mAdapter = null;
	/**
	 * This stays null until getShellBis returns.
	 */
	private List<ShellBis> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_shell);
		initView();
	}

	private void initView() {
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("贝壳充值", 0, 0, true, R.drawable.btn_back_selector1, null);
		mTextCount = (TextView) findViewById(R.id.txt_shell_count);
		mListView = (ListView) findViewById(R.id.lv_shellbis);
		Button mBtnBuy = (Button) findViewById(R.id.btn_buy);
		TextView mTextRecords = (TextView) findViewById(R.id.txt_records);
		mTextRecords.setText(Html.fromHtml("<u>贝壳交易记录</u>"));

		mAdapter = new ShellBisAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mBtnBuy.setOnClickListener(this);
		mTextRecords.setOnClickListener(this);

		// The cached count is shown first so the label is filled before any network reply arrives;
		// getShellCount overwrites it when a count comes back.
		mTextCount.setText("您账户剩余" + SharedManager.getInstance(mContext).getShellCount() + "贝壳.");
		// Both requests start together, and neither waits for the other.
		getShellBis();
		getShellCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			buyShell();
			break;
		case R.id.txt_records:
			Intent intent = new Intent(mContext, TransactionRecordsActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing every other flag keeps exactly one package chosen; for example, tapping row 2
		// leaves only item 2 set to true. The row position is used directly as the list index.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsChoise(i == position);
		}
		// The flags are changed in place, so the adapter must be told to redraw.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取贝壳套餐
	 */
	private void getShellBis() {
		RequestAncy mRequestAncy = new RequestAncy(URL.GET_SHELLBIS, null, false,
				Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
					@Override
					public void getResult(String result) {
						list = Response.getInstance(mContext).getShellBisJson(result);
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
	 * 购买选中的套餐,订单支付后贝壳才到账
	 */
	private void buyShell() {
		ShellBis mShellBis = null;
		if (list != null) {
			for (ShellBis item : list) {
				if (item.isIsChoise()) {
					mShellBis = item;
				}
			}
		}
		if (mShellBis == null) {
			ToastUtils.getInstance().makeText(mContext, "请选择充值套餐");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", SharedManager.getInstance(mContext).getUserName());
		map.put("sid", SharedManager.getInstance(mContext).getSid());
		map.put("id", mShellBis.getId());
		// The order parameters ride in the query string, the same way as in the package request.
		RequestAncy mRequestAncy = new RequestAncy(URL.FIND_BUYSHELL + Util.assembleUrl(map), null, false,
				Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
					@Override
					public void getResult(String result) {
						Response.getInstance(mContext).setBlackJson(result, "订单已提交,等待支付");
						getShellCount();
					}
				});
		mRequestAncy.execute("");
	}

	/**
	 * 刷新贝壳余额
	 */
	private void getShellCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", SharedManager.getInstance(mContext).getUserName());
		params.put("sid", SharedManager.getInstance(mContext).getSid());
		// This uses the typed request helper, which parses the reply into a ShellCountBean, unlike
		// the string-callback requests above.
		new RequestAction<ShellCountBean>(mContext).requestGet(URL.FIND_GETSHELLCOUNT, params, ShellCountBean.class,
				new MyResultCallback<ShellCountBean>() {

					@Override
					public void exec(ShellCountBean data) {
						// 出错的回复(如登录过期)没有余额,保留原来的
						if (data.getCount() == null) {
							return;
						}
						SharedManager.getInstance(mContext).setShellCount(data.getCount());
						mTextCount.setText("您账户剩余" + data.getCount() + "贝壳.");
					}

					// Errors are ignored, which leaves the cached balance on screen.
					@Override
					public void error(String erro) {
					}
				});
	}
}
