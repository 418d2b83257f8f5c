/*
 * Lists the users who viewed the current account in a paging, pull-to-refresh list. Its data comes
 * from a request object handed to the shared nearby-users adapter. A text view is registered as
 * the empty-state view. Tapping a row opens that user's detail screen, passing the user name and
 * nickname as extras.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.NearbyItemFragmentAdapter;
import com.pellevel.memoriescity.ancy.LookMeDataReuqest;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.widget.TitleLayout;

/**
 * 谁看过我
 */
public class LookMeActivity extends BaseActivity {

	private PageAndRefreshListView mListView = null;
	private NearbyItemFragmentAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_me);
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("谁看过我", 0, 0, true, R.drawable.btn_back_selector1, null);
		mListView = (PageAndRefreshListView) findViewById(R.id.lv_friends);
		TextView mTextView = new TextView(mContext);
		mTextView.setText("暂时还没有人看过您");
		mListView.addNoDataView(mTextView, Gravity.CENTER);
		mAdapter = new NearbyItemFragmentAdapter(mContext, new LookMeDataReuqest(mContext));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(oicl);
	}

	/**
	 * This field is initialised when the activity object is built, before onCreate, so it exists
	 * when onCreate attaches it. It reads mAdapter only at click time, after the adapter has been
	 * set.
	 */
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the list's refresh header, so the first user is at position 1.
			User mUser = (User) mAdapter.getAllData().get(position - 1);
			Intent intent = new Intent(mContext, UserDetialsActivity.class);
			intent.putExtra("userName", mUser.getUserName());
			intent.putExtra("nickName", mUser.getNickName());
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
	}
}
