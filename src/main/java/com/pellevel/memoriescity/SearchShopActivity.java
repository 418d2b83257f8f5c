/*
 * Shows shops found by a search. A SearchDataReuqest built from the intent's "type" and "keyWord"
 * extras backs a ShopsListAdapter in a paging, pull-to-refresh list, and tapping a row opens
 * ShopDetailActivity with that shop's SellerBean attached. Unlike the group and friend search
 * screens, it starts the detail screen without expecting a result.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.ancy.SearchDataReuqest;
import com.pellevel.memoriescity.shop.activity.ShopDetailActivity;
import com.pellevel.memoriescity.shop.adapter.ShopsListAdapter;
import com.pellevel.memoriescity.shop.model.SellerBean;
import com.pellevel.memoriescity.widget.TitleLayout;

public class SearchShopActivity extends BaseActivity {
    private PageAndRefreshListView mListView = null;
    private ShopsListAdapter mAdapter = null;
    private TextView txt_record;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups);
        mListView = (PageAndRefreshListView) findViewById(R.id.lv_groups);
        TextView mTextView=new TextView(mContext);
        mTextView.setText("暂未搜索到相关信息，请尝试其他关键字搜索");
        // Centered no-data text telling the user the search found nothing.
        mListView.addNoDataView(mTextView, Gravity.CENTER);
        SearchDataReuqest mRequest = new SearchDataReuqest(mContext, getIntent().getStringExtra("type"), getIntent().getStringExtra("keyWord"));
        mAdapter = new ShopsListAdapter(mContext,mRequest);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(oicl);
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("搜索列表", 0, 0, true, R.drawable.btn_back_selector1,null);
    }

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

            // getAllData() is typed here, so no cast is needed; the position-1 offset maps list
            // position 1 to the first shop.
            SellerBean data= mAdapter.getAllData().get(position-1);
            Intent intent = new Intent(mContext, ShopDetailActivity.class);
            // The whole bean travels in the intent under "data", so SellerBean must be
            // Serializable or Parcelable for putExtra to accept it.
            intent.putExtra("data", data);
            mContext.startActivity(intent);
        }
    };



    /**
     * Has an empty body and does not call super, so any result that reaches this screen leaves it
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void onClick(View v) {

    }
}
