/*
 * Shows a fixed list of two games. onCreate sets the title and attaches an empty NewGamesAdapter,
 * then setData builds two GamesBean entries and hands that same list to the adapter. Tapping a row
 * opens AdWebViewActivity with that entry's name and address as "Title" and "Url".
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevel.memoriescity.adapter.NewGamesAdapter;
import com.pellevel.memoriescity.bean.GamesBean;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class NewGamesActivity extends BaseActivity {
 
	private ListView mListView = null;
	
	private NewGamesAdapter mAdapter = null;
	
	private List<GamesBean> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the system-message layout, which supplies the lv_groups list and the layout_title
		// views used below.
		setContentView(R.layout.activity_system_message);
		mListView = (ListView) findViewById(R.id.lv_groups);
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("游戏中心", 0, 0, true, R.drawable.btn_back_selector1, null);
		
		mAdapter = new NewGamesAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(oicl);
		// setData runs after the adapter is attached, so the adapter already exists when it
		// receives its list; the list field is also filled here, before any tap can read it.
		setData();
	}

	@Override
	public void onClick(View v) {

	}
	private void setData(){
		list = new ArrayList<GamesBean>();
		GamesBean mGamesBean = new GamesBean();
		mGamesBean.setUrl("http://www.games.example/Games/gongfu/");
		mGamesBean.setName("功夫鼠");
		mGamesBean.setImageUrl(R.drawable.game_kungfu);
		GamesBean mGamesBean2 = new GamesBean();
		mGamesBean2.setUrl("http://www.games.example/Games/meishi/");
		mGamesBean2.setName("美食鼠");
		mGamesBean2.setImageUrl(R.drawable.game_food);
		list.add(mGamesBean);
		list.add(mGamesBean2);
		mAdapter.setList(list);
	}
	/**
	 * item 条目点击监听
	 */
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext,AdWebViewActivity.class);
			// The position indexes the list field directly, so tapping the second row (position 1)
			// opens the second game.
			intent.putExtra("Title", list.get(position).getName());
			intent.putExtra("Url", list.get(position).getUrl());
			startActivity(intent);
		}
	};

}
