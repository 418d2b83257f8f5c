/*
 * Lists system messages stored through MessageDao. The query runs on a worker thread, and its
 * result is passed back to the UI thread. There the DAO's state update is called, and the rows are
 * then handed to SystemMessageAdapter.
 */
package com.pellevel.memoriescity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pellevel.memoriescity.adapter.SystemMessageAdapter;
import com.pellevel.memoriescity.bean.SystemMessage;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.List;

/**
 * 系统消息页面
 */
public class NewMessageActivity extends BaseActivity {
	
	private ListView mListView = null;
	
	private SystemMessageAdapter mAdapter = null;
	
	private MessageDao dao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		mListView = (ListView) findViewById(R.id.lv_groups);
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("系统消息", 0, 0, true, R.drawable.btn_back_selector1, null);
		dao = new MessageDao(mContext);
		mAdapter = new SystemMessageAdapter(mContext);
		mListView.setAdapter(mAdapter);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The rows are read before updateSysMessageState runs, so the list shown holds the
				// messages exactly as they were read, before that call.
				final List<SystemMessage> list = dao.selectSystemMessage();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// 更新系统消息状态
						dao.updateSysMessageState();
						// The list is set on the UI thread because changing the adapter's data
						// refreshes the ListView.
						mAdapter.setList(list);
					}
				});
			}
		}).start();
		
	}

	@Override
	public void onClick(View v) {

	}

}
