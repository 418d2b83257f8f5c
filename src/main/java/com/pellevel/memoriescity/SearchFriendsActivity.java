/*
 * Shows people found by a search. The launching intent's "type" and "keyWord" extras go into a
 * SearchDataReuqest, which a FriendsFragmentAdapter uses to fill a paging, pull-to-refresh list.
 * Tapping a row opens UserDetialsActivity for that user. The shared isMyGroups flag is cleared
 * each time the screen is created.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.FriendsFragmentAdapter;
import com.pellevel.memoriescity.ancy.SearchDataReuqest;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.widget.TitleLayout;

public class SearchFriendsActivity extends BaseActivity {
    private PageAndRefreshListView mListView = null;
    private FriendsFragmentAdapter mAdapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups);
        MemoriesCityApplication.isMyGroups=false;
        mListView = (PageAndRefreshListView) findViewById(R.id.lv_groups);
        TextView mTextView=new TextView(mContext);
        mTextView.setText("暂未搜索到相关信息，请尝试其他关键字搜索");
        // Registered, centered, as the list's no-data view; it tells the user nothing matched and
        // to try other keywords.
        mListView.addNoDataView(mTextView, Gravity.CENTER);
        // Callers must put both "type" and "keyWord" extras, and they reach the request unchanged.
        mAdapter = new FriendsFragmentAdapter(mContext, new SearchDataReuqest(mContext,getIntent().getStringExtra("type"),getIntent().getStringExtra("keyWord")),true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(oicl);
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("搜索列表", 0, 0, true, R.drawable.btn_back_selector1,null);
    }

    AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The list's click position runs one ahead of the adapter data, so position 1 maps to
            // getAllData() index 0; the cast assumes every item is a User.
            User mUser=(User)mAdapter.getAllData().get(position-1);
            Intent intent=new Intent(mContext, UserDetialsActivity.class);
            intent.putExtra("userName",mUser.getUserName());
            intent.putExtra("nickName",mUser.getNickName());
            startActivityForResult(intent, 0);
        }
    };

    @Override
    public void onClick(View v) {

    }
}
