/*
 * Shows two expandable groups, the first for followed users and the second for fans, each filled
 * from a server request. onActivityCreated builds both groups empty, attaches the adapter, then
 * starts one request for type 1 and one for type 3. Each result callback fills its own group, adds
 * the count to the group's title and pushes the list back to the adapter. Tapping a child opens
 * that user's detail screen, and tapping a group flips its open flag.
 */
package com.pellevel.memoriescity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.UserDetialsActivity;
import com.pellevel.memoriescity.adapter.GroupsItemExpandAdapter;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.bean.GroupsItem;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupItemFragment extends Fragment implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private ExpandableListView mExpandableListView = null;
	private GroupsItemExpandAdapter adapter = null;
	private List<GroupsItem> list = null;
	private List<Object> itemList1 = null;
	private List<Object> itemList2 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friends_groups_item,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is found through the host activity's view tree rather than through this
		// fragment's own view.
		mExpandableListView = (ExpandableListView) getActivity().findViewById(
				R.id.expandablelist);
		list = new ArrayList<GroupsItem>();
		GroupsItem item1 = new GroupsItem();
		item1.setGroupName("我的关注");
		GroupsItem item2 = new GroupsItem();
		item2.setGroupName("我的粉丝");
		list.add(item1);
		list.add(item2);
		adapter = new GroupsItemExpandAdapter(getActivity(), list);
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnChildClickListener(this);
		mExpandableListView.setOnGroupClickListener(this);
		loadItem(1);
		loadItem(3);
	}

	/**
	 * Sends a request only while that type's list is still null, so type 1 with itemList1 loaded,
	 * or type 3 with itemList2 loaded, does nothing. Any other type passes the check, but its
	 * result matches no case in the callback and is ignored.
	 */
	private void loadItem(final int type) {
		if ((type != 1 || itemList1 == null)
				&& (type != 3 || itemList2 == null)) {
			String url = "https://www.app-server.example/hyc/getFriends?";
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", SharedManager.getInstance(getActivity()).getSid());
			map.put("FormUserName", SharedManager.getInstance(getActivity())
					.getUserName());
			map.put("type", type + "");
			url += Util.assembleUrl(map);
			RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, getActivity(), false, new GetResultInterface() {
				@Override
				public void getResult(String result) {
					switch (type){
					case 1:
						itemList1 = Response.getInstance(getActivity()).getNearbyItemJson(result, "friends");
						// A null parse result leaves the group with its plain title and no items.
						// With, say, 12 users, the title gets "(12)" appended.
						if (itemList1 != null) {
							list.get(0).setGroupName("我的关注(" + itemList1.size() + ")");
							list.get(0).setItemList(itemList1);
							adapter.setList(list);
						}
						break;
					case 3:
						itemList2 = Response.getInstance(getActivity()).getNearbyItemJson(result, "friends");
						if (itemList2 != null) {
							list.get(1).setGroupName("我的粉丝(" + itemList2.size() + ")");
							list.get(1).setItemList(itemList2);
							adapter.setList(list);
						}
						break;
					}
				}
			});
			mRequestAncy.execute(new String[] {""});
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
			long arg3) {
		// Returning false still lets the list expand or collapse the group itself. The open flag
		// is kept alongside and passed back to the adapter.
		if (list.get(arg2).isOpen()) {
			list.get(arg2).setOpen(false);
		} else {
			list.get(arg2).setOpen(true);
		}
		adapter.setList(list);
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,
			int arg3, long arg4) {
		// arg2 picks the group and arg3 the child within it. The child is cast to User, and the
		// same extras as in the friends list are sent to the detail screen.
		User user = (User) list.get(arg2).getItemList().get(arg3);
		Intent intent = new Intent(getActivity(), UserDetialsActivity.class);
		intent.putExtra("userName", user.getUserName());
		intent.putExtra("nickName", user.getNickName());
		intent.putExtra("dis",user.getDistance());
    	intent.putExtra("times", user.getLoginTime());
		intent.putExtra("age", user.getAge());
		intent.putExtra("logo", user.getLogo());
		intent.putExtra("UserCode", user.getUserCode());
		startActivity(intent);
		return false;
	}
}
