/*
 * Lists users in a paging, refreshable list whose adapter pulls its data from a
 * FriendsDataReuqest. onActivityCreated installs an adapter whose request has no type, and
 * load(type) swaps in a new adapter whose request carries the type. A tap either toggles the
 * user's selection flag, while the application-wide MemoriesCityApplication.isMyGroups flag is
 * set, or opens that user's detail screen. getChoise then gathers the names of the selected users.
 */
package com.pellevel.memoriescity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.UserDetialsActivity;
import com.pellevel.memoriescity.adapter.FriendsFragmentAdapter;
import com.pellevel.memoriescity.ancy.FriendsDataReuqest;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.User;

public class FriendsFragment extends Fragment {

	private PageAndRefreshListView mListView = null;
	private FriendsFragmentAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_friends, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (PageAndRefreshListView) getView().findViewById(
				R.id.lv_friends);
		
		mAdapter = new FriendsFragmentAdapter(getActivity(),
				new FriendsDataReuqest(getActivity()), false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(oicl);
	}

	public void load(String type) {
		mAdapter = new FriendsFragmentAdapter(getActivity(),
				new FriendsDataReuqest(getActivity(),type), false);
		mListView.setAdapter(mAdapter);
	}

	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (MemoriesCityApplication.isMyGroups) {
				// List positions run one ahead of data indexes, so position 1 reads the adapter's
				// item 0. The flag flip is followed by notifyDataSetChanged so the row redraws
				// with its new state.
				if (((User) mAdapter.getAllData().get(arg2 - 1)).isChoise()) {
					((User) mAdapter.getAllData().get(arg2 - 1)).setChoise(false);
				} else {
					((User) mAdapter.getAllData().get(arg2 - 1)).setChoise(true);
				}
				mAdapter.notifyDataSetChanged();
			}else{
				// The detail screen receives everything it shows as extras, read from the User the
				// adapter already holds, so no fetch is needed to open it.
				User mUser = (User) mAdapter.getAllData().get(arg2 - 1);
				Intent intent = new Intent(getActivity(),
						UserDetialsActivity.class);
				intent.putExtra("userName", mUser.getUserName());
				intent.putExtra("nickName", mUser.getNickName());
				intent.putExtra("dis", mUser.getDistance());
				intent.putExtra("times", mUser.getLoginTime());
				intent.putExtra("age", mUser.getAge());
				intent.putExtra("logo", mUser.getLogo());
				intent.putExtra("UserCode", mUser.getUserCode());
				startActivity(intent);
			}

		}

	};

	/**
	 * Joins the user names of chosen users with commas and then drops the trailing comma, so
	 * chosen users a and b give "a,b". With nothing chosen, or with no data loaded yet, the result
	 * is an empty string.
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
				memberStr = memberStr
						.substring(0, memberStr.length() - 1);
			}
		}
		return memberStr;
	}

	public void load() {
	}
}
