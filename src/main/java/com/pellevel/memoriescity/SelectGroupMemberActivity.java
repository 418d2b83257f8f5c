/*
 * Lists the members of the group whose id arrives in the "id" extra and lets a manager remove
 * members. The list starts in browse mode, where a tap opens the member's profile. When "isMember"
 * is "2", a title button switches to removal mode: tapping anyone but the signed-in user records
 * the row and asks for confirmation through AlertDialog, and on RESULT_OK the code calls the
 * removeMember endpoint and drops the row. The application-wide isDelete flag is reset on start
 * and set after a successful removal, and isMyGroups is cleared on destroy.
 */
package com.pellevel.memoriescity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.FriendsFragmentAdapter;
import com.pellevel.memoriescity.ancy.GroupMemberDataReuqest;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.chat.AlertDialog;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.HashMap;
import java.util.Map;

public class SelectGroupMemberActivity extends BaseFragmentActivity {

    private PageAndRefreshListView mListView=null;
    private FriendsFragmentAdapter mAdapter=null;
	/**
	 * True while browsing; managerClick sets it to false and nothing in this class sets it back.
	 */
	private boolean State=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group_member);
		initView();
	}

	private void initView() {
        MemoriesCityApplication.isDelete=false;
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("群成员", 0, 0, true,R.drawable.btn_back_selector1, null);
		mListView=(PageAndRefreshListView)findViewById(R.id.lv_group_member);
		mAdapter=new FriendsFragmentAdapter(mContext, new GroupMemberDataReuqest(mContext,getIntent().getStringExtra("id")),true);
        mListView.setOnItemClickListener(oicl);
        mListView.setAdapter(mAdapter);

		// Only the value "2" adds the management entry; any other value leaves the screen
		// browse-only.
		if(getIntent().getStringExtra("isMember").equals("2")){
			mTitleLayout.setTextRight("群成员管理", managerClick);
		}
	}

	AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			User mUser=(User)mAdapter.getAllData().get(position-1);
			if(State) {
				Intent intent = new Intent(mContext, UserDetialsActivity.class);
				intent.putExtra("userName", mUser.getUserName());
				intent.putExtra("nickName", mUser.getNickName());
				startActivity(intent);
			}else {
				// Even in removal mode the signed-in user's own row opens the profile, so a
				// manager cannot pick themselves for removal.
				if (SharedManager.getInstance(mContext).getUserName().equals(mUser.getUserName())) {
					Intent intent = new Intent(mContext, UserDetialsActivity.class);
					intent.putExtra("userName", mUser.getUserName());
					intent.putExtra("nickName", mUser.getNickName());
					startActivity(intent);
				} else {
					// Stored in the field because the confirmation answer arrives later in
					// onActivityResult; it is already shifted by one, so it indexes getAllData()
					// directly.
					SelectGroupMemberActivity.this.position=position-1;
					startActivityForResult(new Intent(mContext, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", "是否移出该成员").putExtra("cancel", true), 0);
				}
			}
		}
	};
	View.OnClickListener managerClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			State=false;
			mTitleLayout.setRightHide();
			// switch the list items into member removal mode
			mAdapter.setIsType(false,R.drawable.group_remove_member);
		}
	};
	/**
	 * Adapter index of the member awaiting confirmation, shared by the click handler and
	 * onActivityResult.
	 */
	int position=0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the removal confirmation; a cancelled dialog leaves the list as it is.
		if(requestCode==0&&resultCode==Activity.RESULT_OK){
			removeGroupMember(((User)mAdapter.getAllData().get(position)).getUserName(),position);
		}
	}

	private void removeGroupMember(String userName,final int position) {
		String url="https://www.app-server.example/hyc/removeMember?";
		Map<String,String> map=new HashMap<>();
		map.put("id", getIntent().getStringExtra("id"));
		map.put("owner", getIntent().getStringExtra("owner"));
		map.put("userName",userName);
		// The query assembled from id, owner and userName is appended after the '?' that already
		// ends the base URL.
		url=url+Util.assembleUrl(map);
		RequestAncy mRequestAncy=new RequestAncy(url,null,false, Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
			@Override
			public void getResult(String result) {
				if (Response.getInstance(mContext).setBlackJson(result,"移除成功")) {
					// The row is dropped by the index captured at click time, and only when
					// setBlackJson accepts the reply.
					mAdapter.getAllData().remove(position);
					mAdapter.notifyDataSetChanged();
					MemoriesCityApplication.isDelete=true;
				}
			}
		});
		mRequestAncy.execute("");
	}


	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MemoriesCityApplication.isMyGroups=false;
	}
}
