/*
 * Shows groups found by a search and is built like the friend search screen. The intent's "type"
 * and "keyWord" extras feed a SearchDataReuqest behind a GroupsFragmentAdapter, and tapping a row
 * opens GroupDetialsActivity for that group. It also holds a listener that opens AddGroupsActivity
 * for a result.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.GroupsFragmentAdapter;
import com.pellevel.memoriescity.ancy.SearchDataReuqest;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.widget.TitleLayout;

public class SearchGroupsActivity extends BaseActivity {
    private PageAndRefreshListView mListView = null;
    private GroupsFragmentAdapter mAdapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups);
        mListView = (PageAndRefreshListView) findViewById(R.id.lv_groups);
        TextView mTextView=new TextView(mContext);
        mTextView.setText("暂未搜索到相关信息，请尝试其他关键字搜索");
        mListView.addNoDataView(mTextView, Gravity.CENTER);
        mAdapter = new GroupsFragmentAdapter(mContext, new SearchDataReuqest(mContext,getIntent().getStringExtra("type"),getIntent().getStringExtra("keyWord")));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(oicl);
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("搜索列表", 0, 0, true, R.drawable.btn_back_selector1,null);
    }

    /**
     * Starts AddGroupsActivity with request code 0.
     */
    View.OnClickListener newGroups = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(mContext, AddGroupsActivity.class);
            startActivityForResult(intent, 0);
        }
    };

    AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Each getAllData() lookup below uses position-1, because list position 1 holds the
            // first data item.
            Intent intent=new Intent(mContext, GroupDetialsActivity.class);
            // The key names differ from the fields they carry: the group name goes under
            // "nickName", the Hx group id under "userName" and the id under "group_id", so any
            // reader of these extras must use these exact keys.
            intent.putExtra("nickName",((GroupDetial)mAdapter.getAllData().get(position-1)).getGroupName());
            intent.putExtra("userName", ((GroupDetial) mAdapter.getAllData().get(position - 1)).getHxGroupId());
            intent.putExtra("group_id", ((GroupDetial) mAdapter.getAllData().get(position-1)).getId());
            startActivityForResult(intent, 0);
        }
    };

    @Override
    public void onClick(View v) {

    }
}
