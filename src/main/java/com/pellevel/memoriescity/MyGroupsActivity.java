/*
 * Shows a pull-to-refresh list of groups in one of two modes, picked by the boolean extra
 * "95_Group" of the launching intent. When it is true, the title gets add and search buttons and
 * the adapter is fed by NearbyGroupsReuqest; otherwise the title gets only an add button and the
 * adapter uses GroupsDataReuqest. Add, search and row taps each start another activity for a
 * result, and any RESULT_OK that comes back rebuilds the adapter with a fresh request of the same
 * kind, which reloads the list. Tapping a row opens the group detail screen or the group chat,
 * depending on the group's relation value.
 */
package com.pellevel.memoriescity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.GroupsFragmentAdapter;
import com.pellevel.memoriescity.ancy.GroupsDataReuqest;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.found.request.NearbyGroupsReuqest;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.widget.TitleLayout;

/**
 * 我的群组
 */
public class MyGroupsActivity extends BaseActivity{
	//群组列表
	private PageAndRefreshListView mListView = null;
	//适配器
	private GroupsFragmentAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		mListView = (PageAndRefreshListView) findViewById(R.id.lv_groups);
		// The listener is a field set when the activity object is built, so it is already non-null
		// here; it reads mAdapter only when a row is tapped, which is after the adapter below has
		// been assigned.
		mListView.setOnItemClickListener(oicl);//注册item监听
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		if (getIntent().getBooleanExtra("95_Group", false)) {
			mTitleLayout.setCenter("905群组", 0, 0, true, R.drawable.btn_back_selector1, null);
			mTitleLayout.setTextRight("添加群组", "搜索",newGroups,search);
			//搜索附近的群组
			mAdapter = new GroupsFragmentAdapter(mContext, new NearbyGroupsReuqest(mContext));
			mListView.setAdapter(mAdapter);
		}else {
			mTitleLayout.setCenter("我的群组", 0, 0, true, R.drawable.btn_back_selector1, null);
			mTitleLayout.setTextRight("添加群组", newGroups);
			//我的群组数据请求
			mAdapter = new GroupsFragmentAdapter(mContext, new GroupsDataReuqest(mContext));
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so a RESULT_OK from add (0), search (1), details (0) or
		// chat (1) all refresh the list; a cancelled return keeps the current adapter and its
		// data.
		if (resultCode == Activity.RESULT_OK) {
			if (getIntent().getBooleanExtra("95_Group", false)) {
				//搜索附近的群组
				mAdapter = new GroupsFragmentAdapter(mContext, new NearbyGroupsReuqest(mContext));
				mListView.setAdapter(mAdapter);
			}else {
				//我的群组数据请求
				mAdapter = new GroupsFragmentAdapter(mContext, new GroupsDataReuqest(mContext));
				mListView.setAdapter(mAdapter);
			}
		}

	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * 新建群组
	 */
	View.OnClickListener newGroups = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,AddGroupsActivity.class);
			startActivityForResult(intent, 0);
		}
	};
	View.OnClickListener search =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,SearchActivity.class);
			intent.putExtra("name", "查找群组");
			startActivityForResult(intent, 1);
		}
	};
	/**
	 * 列表项点击监听
	 */
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tap position is shifted down by one before indexing the adapter data, so a tap
			// at position 3 reads element 2.
			GroupDetial mGroupDetial = (GroupDetial) mAdapter.getAllData().get(position-1);
			// A null relation makes the tap do nothing; "0" opens the detail screen, and any other
			// value opens the group chat, which also receives the relation as "type".
			if (mGroupDetial.getGroupRelation() != null) {
				if (mGroupDetial.getGroupRelation().equals("0")) {
					//进入群组详细界面
					Intent intent = new Intent(mContext,GroupDetialsActivity.class);
					intent.putExtra("nickName", mGroupDetial.getGroupName());
								intent.putExtra("userName", mGroupDetial.getHxGroupId());
								intent.putExtra("group_id", mGroupDetial.getId());
					startActivityForResult(intent, 0);
				}else {
					//进入聊天界面
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("chatType", URL.CHATTYPE_GROUP);
					intent.putExtra("nickName", mGroupDetial.getGroupName());
					intent.putExtra("userName", mGroupDetial.getHxGroupId());//群组环信ID
					intent.putExtra("group_id", mGroupDetial.getId());
					intent.putExtra("type", mGroupDetial.getGroupRelation());
					startActivityForResult(intent, 1);
				}
			}
		}
	};
}
