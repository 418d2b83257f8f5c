/*
 * Shows one type of transaction record in a paged, pull-to-refresh list. loading may be called
 * before or after the view exists; it stores the type and display flag, and the list is filled
 * either at once or when onActivityCreated runs.
 */
package com.pellevel.memoriescity.found.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.found.adapter.TransactionRecordsAdapter;
import com.pellevel.memoriescity.found.request.TransactionRecordsReuqest;

/**
 * 交易记录的一页
 */
public class TransactionRecordsFragment extends Fragment {

	private PageAndRefreshListView mListView = null;
	private TransactionRecordsAdapter mAdapter = null;
	private int consumeType;
	private boolean isShow;
	/**
	 * loading 在视图建好之前调用时,记下参数,等 onActivityCreated 再加载
	 */
	private boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transaction_records, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (PageAndRefreshListView) getView().findViewById(R.id.lv_records);
		// Covers a loading call made before the view was built.
		if (isLoading) {
			load();
		}
	}

	/**
	 * 加载某类交易记录
	 * @param consumeType 消费类型
	 * @param isShow 行的显示方式
	 */
	public void loading(int consumeType, boolean isShow) {
		this.consumeType = consumeType;
		this.isShow = isShow;
		isLoading = true;
		if (mListView != null) {
			load();
		}
	}

	private void load() {
		// Each load makes a new request and adapter, so a second loading call replaces the list
		// with records of the new type.
		mAdapter = new TransactionRecordsAdapter(getActivity(),
				new TransactionRecordsReuqest(getActivity(), consumeType, null), isShow);
		mListView.setAdapter(mAdapter);
	}
}
