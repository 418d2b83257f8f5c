package com.pellevel.memoriescity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.GroupDetialsActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.adapter.GroupsFragmentAdapter;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.found.request.NearbyGroupsReuqest;

/**
 * 附近的群组
 */
public class GroupsFragment extends Fragment {

	private PageAndRefreshListView mListView = null;
	private GroupsFragmentAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_groups, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The page sits under the host's tabs, so the layout's own title bar is not shown.
		getView().findViewById(R.id.layout_title).setVisibility(View.GONE);
		mListView = (PageAndRefreshListView) getView().findViewById(R.id.lv_groups);
		mListView.setOnItemClickListener(oicl);
		load();
	}

	/**
	 * Reloads the list with a fresh adapter; before the view is made there is nothing to load
	 * into, and onActivityCreated loads it.
	 */
	public void load() {
		if (mListView == null) {
			return;
		}
		mAdapter = new GroupsFragmentAdapter(getActivity(), new NearbyGroupsReuqest(getActivity()));
		mListView.setAdapter(mAdapter);
	}

	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the list's refresh header, so the first group is at position 1.
			GroupDetial mGroupDetial = (GroupDetial) mAdapter.getAllData().get(position - 1);
			Intent intent = new Intent(getActivity(), GroupDetialsActivity.class);
			intent.putExtra("nickName", mGroupDetial.getGroupName());
			intent.putExtra("userName", mGroupDetial.getHxGroupId());
			intent.putExtra("group_id", mGroupDetial.getId());
			startActivity(intent);
		}
	};
}
