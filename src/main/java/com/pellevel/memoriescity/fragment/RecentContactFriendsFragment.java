/*
 * Lists recent contacts in a paged list where each tap toggles that user's isChoise flag and
 * redraws the list. getChoise gathers the userNames of chosen users into one comma-separated
 * string. The adapter is built in onActivityCreated, so getChoise needs that to have run first.
 */
package com.pellevel.memoriescity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.adapter.FriendsFragmentAdapter;
import com.pellevel.memoriescity.ancy.RecentContactFriendsDataReuqest;
import com.pellevel.memoriescity.bean.User;

/**
 * 最近联系人
 */
@SuppressWarnings("deprecation")
public class RecentContactFriendsFragment extends Fragment {

	private PageAndRefreshListView mListView = null;

	private FriendsFragmentAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListView = (PageAndRefreshListView) getView().findViewById(
				R.id.lv_message);
		mAdapter = new FriendsFragmentAdapter(getActivity(),
				new RecentContactFriendsDataReuqest(getActivity()), false);
		mListView.setOnItemClickListener(oicl);
		mListView.setAdapter(mAdapter);
	}

	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// List positions are one ahead of adapter indexes, so position 1 toggles index 0.
			if (((User) mAdapter.getAllData().get(arg2 - 1)).isChoise()) {
				((User) mAdapter.getAllData().get(arg2 - 1)).setChoise(false);
			} else {
				((User) mAdapter.getAllData().get(arg2 - 1)).setChoise(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Chosen users "a" and "c" give "a,c": the trailing comma is cut off. With no choices or no
	 * data the result is empty.
	 */
	public String getChoise() {
		String memberStr = "";
		if (mAdapter.getAllData() != null) {
			for (int i = 0; i < mAdapter.getAllData().size(); i++) {
				if (((User) mAdapter.getAllData().get(i)).isChoise()) {
					memberStr += ((User) mAdapter.getAllData().get(i)).getUserName()
							+ ",";
				}
			}

			if (memberStr.length() > 0) {
				memberStr = memberStr.substring(0, memberStr.length() - 1);
			}
		}
		return memberStr;
	}

}
