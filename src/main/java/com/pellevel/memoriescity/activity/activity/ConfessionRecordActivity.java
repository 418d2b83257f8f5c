/*
 * Builds the sent-confession record screen: a title, an empty-state message in tv_content, and a
 * PageAndRefreshListView. Its ConfessionRecordAdapter is given a ConfessionRecordReuqest created
 * with the context and the layout_all container.
 */
package com.pellevel.memoriescity.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.activity.adapter.ConfessionRecordAdapter;
import com.pellevel.memoriescity.activity.request.ConfessionRecordReuqest;
import com.pellevel.memoriescity.widget.TitleLayout;

/**
 * 告白记录
 */
public class ConfessionRecordActivity extends BaseActivity {

    private PageAndRefreshListView mListView = null;
    private ConfessionRecordAdapter mAdapter = null;
    private LinearLayout mLinearAll = null;
    private TextView mTextContent = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_me);
		initView();
	}
	
	private void initView(){
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("告白记录", 0, 0,true, R.drawable.btn_back_selector1, null);
		mLinearAll = (LinearLayout) findViewById(R.id.layout_all);
		mTextContent = (TextView) findViewById(R.id.tv_content);
		// The message is set before the adapter exists, so it is already in place whenever
		// layout_all is shown.
		mTextContent.setText("您还没有告白记录,赶紧去体验告白的乐趣吧.");
		mListView = (PageAndRefreshListView) findViewById(R.id.lv_friends);
		// The request object gets layout_all directly, so this activity keeps no reference to the
		// data it loads.
		mAdapter = new ConfessionRecordAdapter(mContext, new ConfessionRecordReuqest(mContext, mLinearAll));
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
	}
}
